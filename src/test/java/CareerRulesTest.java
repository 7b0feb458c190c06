import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The career rules that the lobby, cash games and tournaments rest on: the final table's prizes by place, less the fee in the net winnings; the bailout floor set by the best bankroll. */
public class CareerRulesTest {
    @Test
    public void finalTablePaysByPlaceAndBustsAreRaisedToTheFloor() {
        Phone.start();
        Phone.toMainMenu();
        Phone.testerCode("7778"); // the first hand busts you
        Career profile = GameApp.getInstance2().getCareer();
        profile.category = 0; // the Riverboat hosts today's tournament
        Phone.press(Phone.FIRE);
        Phone.lobby();
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("Tournament or cash?", 5000, () -> Phone.top().current instanceof ChoicePanel
                && Phone.top().current.state == 4);
        Phone.press(Phone.SOFT_LEFT); // Tournament, fee $200
        Phone.waitScene(28);
        // as if two stages were won: the final table, two opponents already out
        GameApp.getInstance2().getSettings().counter = 3;
        // With two seats emptied, three players remain; busting on the first hand places the
        // player third.
        for (byte seat = 0; seat < 2; seat++) {
            PokerTable.currentInstance().hand.getSlot(seat).setCount(0);
            PokerTable.currentInstance().hand.getSlot(seat).setStatus((byte) 0);
        }
        Phone.playToLobby();
        List<Popup> popups = Phone.lobby();
        // $500 less the $200 fee plus the $200 prize is $500.
        assertEquals("busted third: $200", 500, profile.score);
        assertEquals("The final table is over. Your prize: $200.",
                StringUtil.bufferToString(((MessagePanel) popups.get(0)).text));

        final PlayerStats stats = GameApp.getInstance2().getPlayerStats();
        // Net winnings are read before the second tournament, so only its change is checked.
        final int net = stats.getStat((byte) 16);
        Phone.testerCode("7777"); // the next hand ends the game with all the chips yours
        profile.category = 0;
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("Tournament or cash?", 5000, () -> Phone.top().current instanceof ChoicePanel
                && Phone.top().current.state == 4);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitScene(28);
        GameApp.getInstance2().getSettings().counter = 3;
        Phone.playToLobby();
        Phone.lobby();
        // $500 less the $200 fee plus the $1000 prize is $1300.
        assertEquals("won: $1000", 1300, profile.score);
        // $1000 prize less the $200 fee is $800.
        assertEquals("net winnings: the prize less the fee", net + 800, stats.getStat((byte) 16));

        Phone.testerCode("888900010000"); // $10000: the best bankroll so far, floor $5000
        Phone.testerCode("7778");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        Phone.press(Phone.FIRE);
        Phone.lobby();
        Phone.press(Phone.RIGHT, 2);
        Phone.press(Phone.SOFT_LEFT); // Golden Palm, buy-in $10000
        Phone.waitScene(28);
        // The whole $10000 buy-in goes to the table, so losing the hand leaves nothing but the
        // floor.
        assertEquals(0, profile.score);
        Phone.playToLobby();
        popups = Phone.lobby();
        assertEquals("raised to the floor", 5000, profile.score);
        assertEquals("Broke! The house gives you a small fresh start.",
                StringUtil.bufferToString(((MessagePanel) popups.get(0)).text));
    }
}
