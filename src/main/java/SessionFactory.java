/**
 * Creates the application's service holder as a new GameApp.
 */
public final class SessionFactory {
    public static GameServiceHolder create() {
        return new GameApp();
    }
}
