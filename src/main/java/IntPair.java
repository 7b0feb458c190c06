/**
 * Static accessors that treat an int array as a pair, index 0 being first and index 1 second, plus
 * a cast from Object.
 */
public final class IntPair
{
    public static int[] cast(final Object value) {
        return (int[])value;
    }
    
    public static int getSecond(final int[] array) {
        return array[1];
    }
    
    public static int getFirst(final int[] array) {
        return array[0];
    }
}
