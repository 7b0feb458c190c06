import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Once the last casino is affordable the pros may invite you to the million dollar challenge: free entry,
 *  you against the four pros with 1000 each at the tournament blinds. */
public class ProEventTest {
    @Test
    public void acceptedInvitationSeatsTheFourPros() {
        Phone.start();
        Phone.toMainMenu();
        // The code 8889 followed by 00250000 sets the bankroll to 250000.
        Phone.testerCode("888900250000"); // bankroll $250000: every casino opens
        Phone.testerCode("7778"); // the first hand busts you
        Career profile = GameApp.getInstance2().getCareer();
        profile.hasBonus = true; // the invitation, a 25% draw at the end of a game
        Phone.press(Phone.FIRE);
        java.util.List<Popup> popups = Phone.lobby();
        // The offer is the last popup, because lobby() stops at the yes/no dialog.
        ChoicePanel offer = (ChoicePanel) popups.get(popups.size() - 1);
        assertEquals("The pros invite you to the million dollar challenge. Will you play?",
                StringUtil.bufferToString(offer.cardSprite));
        Phone.press(Phone.SOFT_LEFT); // Yes
        Phone.waitScene(28);
        PokerTable table = PokerTable.currentInstance();
        assertEquals(3, GameApp.getInstance2().getSettings().mode);
        assertEquals(250000, profile.score); // free entry
        assertEquals(5, table.hand.slotCount);
        for (int seat = 0; seat < 4; seat++) {
            AiPlayer pro = (AiPlayer) table.hand.getSlot((byte) seat);
            // The four pros are class indices 18 to 21, one per seat from 0 to 3.
            assertEquals(18 + seat, pro.getClassIndex());
            // Stack plus bet, so the chips already posted as blinds count toward the 1000.
            assertEquals(1000, pro.count + pro.delta);
        }
        assertEquals(20, table.getBigBlind());

        Phone.playToLobby();
        Phone.lobby();
        assertEquals(250000, profile.score); // lost: nothing paid, nothing taken
        // Once the challenge is over, the game mode is back at 5.
        assertEquals(5, GameApp.getInstance2().getSettings().mode);
    }
}
