import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A pro met at the last table challenges you in the lobby; accepted, you play the pro heads-up for five
 *  buy-ins at five times the blinds, and a win pays the pot. */
public class HeadsUpChallengeTest {
    @Test
    public void acceptedChallengeIsPlayedHeadsUpAndPaid() {
        Phone.start();
        Phone.toMainMenu();
        Phone.testerCode("888900002500"); // bankroll $2500
        // The first hand ends the game with all the chips the player's.
        Phone.testerCode("7777");
        Career profile = GameApp.getInstance2().getCareer();
        // 19 is the pro's class index, checked against the seat below.
        profile.selected = 19; // as a cash game won beside Lady Luck leaves the profile (her seat is chance)
        Phone.press(Phone.FIRE);
        java.util.List<Popup> popups = Phone.lobby(); // the tips, Lucky Star opens, the challenge
        ChoicePanel offer = (ChoicePanel) popups.get(popups.size() - 1);
        assertEquals("Lady Luck challenges you to a duel for $2500. Accept?", StringUtil.bufferToString(offer.cardSprite));
        Phone.press(Phone.SOFT_LEFT); // Yes
        Phone.waitScene(28);
        PokerTable table = PokerTable.currentInstance();
        assertEquals(0, GameApp.getInstance2().getSettings().mode);
        // $2500 less the 5 x $500 stake.
        assertEquals(0, profile.score); // the stake, 5 x the $500 buy-in
        assertEquals(2, table.hand.slotCount);
        AiPlayer pro = (AiPlayer) table.hand.getSlot((byte) 0);
        assertEquals(19, pro.getClassIndex());
        // The pro brings the same $2500 stake.
        assertEquals(2500, pro.count + pro.delta);
        assertEquals(50, table.getBigBlind()); // 5 x the Riverboat's 10

        Phone.playToLobby();
        Phone.lobby();
        // The pot, 2 x $2500.
        assertEquals(5000, profile.score);
        assertEquals(-1, profile.selected); // the challenge is taken
    }
}
