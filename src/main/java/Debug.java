/**
 * A global counter that starts at zero and rises by one on each increment.
 */
public final class Debug
{
    public static int count;
    
    public static void increment() {
        ++Debug.count;
    }
    
    static {
        Debug.count = 0;
    }
}
