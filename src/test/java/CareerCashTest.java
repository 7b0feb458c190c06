import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A career cash game at the Riverboat: the buy-in is the stack; won, the chips go to the bankroll, which opens
 *  the next casino; a game given up pays the chips left. */
public class CareerCashTest {
    @Test
    public void cashGamesPayTheChipsAndOpenTheNextCasino() {
        Phone.start();
        Phone.toMainMenu();
        Phone.testerCode("7777"); // the first hand ends the game, all chips to you
        Phone.press(Phone.FIRE);
        Phone.lobby();
        Phone.press(Phone.SOFT_LEFT); // Select: a cash game at the Riverboat
        Phone.waitScene(28);
        Career profile = GameApp.getInstance2().getCareer();
        PokerTable table = PokerTable.currentInstance();
        assertEquals(1, GameApp.getInstance2().getSettings().mode);
        assertEquals(0, profile.score); // the $500 buy-in is paid
        assertEquals(5, table.hand.slotCount);
        // The stack plus what is already posted this hand makes up the 500 buy-in.
        assertEquals(500, table.hand.getCurrentSlot().count + table.hand.getCurrentSlot().delta);
        assertEquals(10, table.getBigBlind());
        assertEquals(5, table.getSmallBlind());

        Phone.playToLobby();
        List<Popup> popups = Phone.lobby();
        assertEquals(2500, profile.score); // the whole table: 5 x 500
        assertTrue(profile.isUnlocked(1));
        CasinoOpenedPanel opened = (CasinoOpenedPanel) popups.get(0);
        // The panel names casino 1, the one just unlocked.
        assertEquals(1, opened.choice);
        assertEquals("2500", Phone.text(((LobbyScreen) Phone.top()).slotPanel.label)); // the bankroll strip

        // again (the Riverboat hosts a tournament now: Cash game), then leave through the pause menu and give it up
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("Tournament or cash?", 5000, () -> Phone.top().current instanceof ChoicePanel);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.yourTurn();
        // Read at the player's first turn; chips already posted are not counted in what leaving
        // pays.
        int stack = PokerTable.currentInstance().hand.getCurrentSlot().count;
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(15);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE); // Main menu (the game is saved)
        Phone.waitScene(9);
        Phone.press(Phone.FIRE); // Career: Continue? No
        // Waits until the Continue? panel is up (state 4) before answering.
        Phone.waitFor("Continue?", 5000, () -> Phone.top().current instanceof ChoicePanel && Phone.top().current.state == 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        popups = Phone.lobby();
        // 2500 less the new 500 buy-in is 2000.
        assertEquals(2000 + stack, profile.score); // the chips left are cashed out
        assertEquals("You leave the table with $" + stack + ".", StringUtil.bufferToString(((MessagePanel) popups.get(0)).text));
    }
}
