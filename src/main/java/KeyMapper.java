/*
 * Turns device key codes into small internal key numbers and, on first construction, binds a fixed
 * set of slots on the main game.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
	private static int mapSpecialKey(int keyCode) {
		if (keyCode >= 48 && keyCode <= 57) {
			return keyCode - 48 + 17;
		}
		byte result;
		switch (keyCode) {
			case 8:
				result = 10;
				break;
			case 35:
				result = 15;
				break;
			case 42:
				result = 16;
				break;
			default:
				result = 0;
		}

		return result;
	}

	public KeyMapper() {
		MainGame.getInstance().bindSlot(7, 5);
		MainGame.getInstance().bindSlot(13, 5);
		MainGame.getInstance().bindSlot(9, 6);
		MainGame.getInstance().bindSlot(10, 6);
		MainGame.getInstance().bindSlot(14, 6);
	}

	/**
	 * Cached in GameState.table, so the constructor's slot bindings run once per state object.
	 */
	public static KeyMapper getInstance() {
		GameState state = GameState.getInstance();
		if (state.table == null) {
			state.table = new KeyMapper();
		}

		return state.table;
	}

	/**
	 * Digits map to 17 through 26, so '5' (53) gives 22; '#' gives 15, '*' gives 16, and backspace
	 * (8) falls through to mapSpecialKey for 10.
	 */
	public static int mapKey(int keyCode) {
		if (keyCode >= 48 && keyCode <= 57) {
			return keyCode - 48 + 17;
		} else {
			switch (keyCode) {
				case 0:
					return 0;
				case 35:
					return 15;
				case 42:
					return 16;
				default:
					int special = mapSpecialKey(keyCode);
					if (special != 0) {
						return special;
					} else {
						int action = 0;

						// fall back to the canvas game action for the key
						try {
							// Canvas UP, LEFT, RIGHT, DOWN and FIRE become 1, 3, 4, 2 and 7; any
							// other action, or a code the canvas rejects, gives 0.
							switch (((Canvas) texasholdem09.getCanvas()).getGameAction(keyCode)) {
								case 1:
									action = 1;
									break;
								case 2:
									action = 3;
									break;
								case 5:
									action = 4;
									break;
								case 6:
									action = 2;
									break;
								case 8:
									action = 7;
									break;
								default:
									break;
							}
						} catch (Exception e) {
						}

						return action;
					}
			}
		}
	}
}
