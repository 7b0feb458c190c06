import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A casino that hosts a tournament offers it beside the cash game; the fee is paid, five players start with
 *  1000 at the first stage's blinds; stages 2 and 3 refill the empty seats; the winner of the final table gets
 *  the first prize, told in the lobby. */
public class CareerTournamentTest {
    @Test
    public void hostedTournamentWonPaysTheFirstPrize() {
        Phone.start();
        Phone.toMainMenu();
        Phone.testerCode("888900002500"); // bankroll $2500
        Career profile = GameApp.getInstance2().getCareer();
        profile.category = 0; // today's host, picked at the end of a game (CareerCashTest takes that path)
        Phone.press(Phone.FIRE);
        Phone.lobby();
        // The fee line shows only because category 0 makes the Riverboat today's host.
        assertEquals("Tournament : 200", Phone.text(Phone.top().packet.getValue(6)));

        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("Tournament or cash?", 5000, () -> Phone.top().current instanceof ChoicePanel
                && Phone.top().current.state == 4);
        Phone.press(Phone.SOFT_LEFT); // Tournament
        Phone.waitScene(28);
        GameSetup game = GameApp.getInstance2().getSettings();
        PokerTable table = PokerTable.currentInstance();
        assertEquals(2, game.mode);
        assertEquals(1, game.counter); // the first of three stages
        // $2500 less the $200 fee.
        assertEquals(2300, profile.score); // the $200 fee is paid
        assertEquals(5, table.hand.slotCount);
        for (int seat = 0; seat < 5; seat++) {
            // Blinds already posted sit in delta, so count plus delta is each seat's starting
            // 1000.
            assertEquals(1000, table.hand.getSlot((byte) seat).count + table.hand.getSlot((byte) seat).delta);
        }
        assertEquals(20, table.getBigBlind());

        for (int stage = 2; stage <= 3; stage++) {
            final int next = stage;
            // The stage number is copied into a final local for the lambda.
            shortStackTheOpponentsUntil(table, () -> game.counter == next);
            // Banner kind 13 marks a new stage; seats are counted only once it shows.
            Phone.waitFor("the stage banner", 20000, () -> Phone.top().current instanceof BannerPanel
                    && Phone.top().current.kind == 13);
            int seated = 0;
            for (int seat = 0; seat < 5; seat++) {
                PokerPlayer player = table.hand.getSlot((byte) seat);
                // The player's own seat is left out; only opponents still holding chips count.
                if (player != table.hand.getCurrentSlot() && player.count > 0) {
                    assertEquals(0, player.count % 500); // new stacks are multiples of 500
                    seated++;
                }
            }
            assertEquals(3, seated); // up to three empty seats are refilled from the roster
        }
        shortStackTheOpponentsUntil(table, () -> Phone.top().sceneId == 11); // the final table is won
        List<Popup> popups = Phone.lobby();
        // $2300 plus the $1000 first prize.
        assertEquals(3300, profile.score); // the first prize, $1000
        assertTrue(popups.get(0) instanceof MessagePanel);
        assertEquals("You won $1000!", StringUtil.bufferToString(((MessagePanel) popups.get(0)).text));
    }

    /** The opponents are short-stacked so that the stage ends soon; the player calls and confirms meanwhile. */
    private static void shortStackTheOpponentsUntil(final PokerTable table, final java.util.function.BooleanSupplier end) {
        // Opponents are cut to 10 chips so they bust within a few hands; smaller stacks are left
        // as they are.
        for (int seat = 0; seat < 5; seat++) {
            PokerPlayer player = table.hand.getSlot((byte) seat);
            if (player != table.hand.getCurrentSlot() && player.count > 10) {
                player.setCount(10);
            }
        }
        // Up to 120 s, since the AI plays out a whole stage.
        Phone.waitFor("the stage to end", 120000, () -> {
            Scene top = Phone.top();
            // The stage banner is skipped here, since the caller waits for it; any other panel at
            // state 4 is confirmed.
            if (top.sceneId == 28 && top.current != null && top.current.state == 4
                    && !(top.current instanceof BannerPanel && top.current.kind == 13)) {
                Phone.press(Phone.FIRE); // call, OK
            }
            return end.getAsBoolean();
        });
    }
}
