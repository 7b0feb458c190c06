import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The quick-game setup: opponents, game type and starting blinds; Start opens a table with those settings,
 *  outside the career. */
public class QuickGameTest {
    @Test
    public void setupStartsTheChosenTable() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Quick game
        QuickGameScreen setup = (QuickGameScreen) Phone.closeTip(16);
        Phone.press(Phone.RIGHT, 2); // opponents: Hard
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT); // game: Tournament; its blinds are fixed
        // The blinds row is disabled while the game type is Tournament.
        assertFalse(Card.cast(setup.packet.getValue(4)).enabled);
        assertEquals("10/20", Phone.text(setup.speedSetting.itemAt(0).childAt(0)));
        Phone.press(Phone.LEFT, 2); // game: Heads-up
        // The blind options change with the game type; for heads-up the fourth option is 50/100.
        assertEquals("50/100", Phone.text(setup.speedSetting.itemAt(3).childAt(0)));
        Phone.press(Phone.DOWN);
        // Three presses from the first option select the fourth one.
        Phone.press(Phone.RIGHT, 3); // blinds: 50/100
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Start
        Phone.waitScene(28);
        GameSetup game = GameApp.getInstance2().getSettings();
        PokerTable table = PokerTable.currentInstance();
        assertTrue(game.useAlt);
        assertEquals(0, game.mode);
        // Heads-up seats only the one pro and the player.
        assertEquals(2, table.hand.slotCount);
        AiPlayer pro = (AiPlayer) table.hand.getSlot((byte) 0);
        assertEquals(21, pro.getClassIndex()); // the hard pool's pro
        assertEquals(1000, pro.count + pro.delta);
        assertEquals(100, table.getBigBlind());
        // A quick game leaves the career bankroll at its starting 500.
        assertEquals(500, GameApp.getInstance2().getCareer().score); // the bankroll stays
    }
}
