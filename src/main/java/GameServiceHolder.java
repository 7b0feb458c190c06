/**
 * Extends MainGame with a chain head and a mode byte; getInstance casts MainGame's shared instance
 * to this type.
 */
public class GameServiceHolder extends MainGame
{
    public ChainNode chainHead;
    public byte chainMode;

    public static GameServiceHolder getInstance() {
        return (GameServiceHolder)MainGame.getInstance();
    }
}
