/**
 * Applies one of three fixed sets of bindSlot calls on the main game, chosen by preset 0, 1 or 2;
 * any other value binds nothing. Preset 2 binds each slot from 17 to 26 to its own number.
 */
public final class KeyPresets {
  public static void applyPreset(int preset) {
    MainGame game = GameApp.getInstance2();
    if (preset == 0) {
      game.bindSlot(25, 2);
      game.bindSlot(19, 1);
      game.bindSlot(22, 5);
      game.bindSlot(21, 3);
      game.bindSlot(23, 4);
      game.bindSlot(13, 5);
      game.bindSlot(14, 6);
    } else if (preset == 1) {
      game.bindSlot(13, 0);
      game.bindSlot(14, 0);
    } else if (preset == 2) {
      game.bindSlot(17, 17);
      game.bindSlot(18, 18);
      game.bindSlot(19, 19);
      game.bindSlot(20, 20);
      game.bindSlot(21, 21);
      game.bindSlot(22, 22);
      game.bindSlot(23, 23);
      game.bindSlot(24, 24);
      game.bindSlot(25, 25);
      game.bindSlot(26, 26);
    }
  }
}
