import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The career lobby lists the five casinos with their buy-ins, locked ones barred, * sums one up; a bankroll
 *  that reaches a casino's buy-in opens it with a popup; after a new start
 *  the lobby offers the casino last played. */
public class CareerLobbyTest {
    /**
     * The lobby is reached from the main menu, so the first visit also shows the one-time tips
     * that Phone.lobby() collects.
     */
    @Test
    public void lobbyShowsCasinosSummaryAndUnlocks() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE); // Career
        assertEquals(2, Phone.lobby().size()); // the two one-time tips
        LobbyScreen lobby = (LobbyScreen) Phone.top();
        assertEquals(5, lobby.items.getItemCount());
        assertEquals("Buy-in : 500", Phone.text(lobby.packet.getValue(4)));
        assertEquals("No tournament today", Phone.text(lobby.packet.getValue(6)));
        assertEquals(5, lobby.uSlot.getState()); // Select is offered
        Phone.press(Phone.RIGHT);
        assertEquals("Buy-in : 2500", Phone.text(lobby.packet.getValue(4)));
        assertEquals("Locked", Phone.text(lobby.packet.getValue(6)));
        assertEquals(0, lobby.uSlot.getState());
        Phone.press(Phone.STAR);
        // The summary is only read once its panel reaches state 4; selected 1 is the casino under
        // the cursor, the second one.
        Phone.waitFor("the summary", 5000, () -> lobby.current instanceof SummaryPanel && lobby.current.state == 4);
        assertEquals(1, ((SummaryPanel) lobby.current).selected);
        Phone.press(Phone.STAR);
        Phone.waitFor("the summary to close", 5000, () -> lobby.current == null);

        Phone.testerCode("888900012000"); // bankroll $12000
        // The unlock popups come from leaving to the main menu and entering the lobby again, not
        // from the new bankroll alone.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        Phone.press(Phone.FIRE);
        List<Popup> opened = Phone.lobby();
        // $12000 reaches the $2500 and $10000 buy-ins but not $50000, so exactly two casinos open,
        // choices 1 and 2, in that order.
        assertEquals(2, opened.size());
        assertEquals(1, ((CasinoOpenedPanel) opened.get(0)).choice);
        assertEquals(2, ((CasinoOpenedPanel) opened.get(1)).choice);
        LobbyScreen again = (LobbyScreen) Phone.top();
        Phone.press(Phone.RIGHT, 2);
        assertEquals("No tournament today", Phone.text(again.packet.getValue(6))); // Golden Palm, $10000: open
        Phone.press(Phone.RIGHT);
        assertEquals("Locked", Phone.text(again.packet.getValue(6))); // Crown Royale, $50000

        // after a new start the lobby offers the casino last played again
        Phone.press(Phone.LEFT, 2);
        GameApp.getInstance2().getCareer().category = 0; // the Riverboat hosts today's tournament
        Phone.testerCode("7778"); // the first hand ends the game
        Phone.press(Phone.SOFT_LEFT); // Lucky Star, $2500
        Phone.waitScene(28);
        Phone.playToLobby();
        Phone.lobby();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        Phone.press(Phone.UP); // Quit: Yes
        Phone.press(Phone.FIRE);
        Phone.waitFor("Quit?", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        Phone.press(Phone.FIRE);
        Phone.restart("texasholdem09.jad");
        Phone.toMainMenu();
        Phone.press(Phone.FIRE);
        Phone.lobby();
        assertEquals(1, ((LobbyScreen) Phone.top()).items.selectedIndex);
    }
}
