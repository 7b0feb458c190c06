/**
 * Creates one SharedInstance on first use and keeps it in GameState's settings field.
 */
public final class SharedInstance {

	public static SharedInstance getInstance() {
		if (GameState.getInstance().settings == null) {
			GameState.getInstance().settings = new SharedInstance();
		}
		return GameState.getInstance().settings;
	}

}
