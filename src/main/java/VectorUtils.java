/*
 * Static helpers over java.util.Vector that store and fetch SaveReader entries.
 */
import java.util.Vector;

public final class VectorUtils
{
    public static Vector newVector()
    {
        // Starts with capacity 0 and grows by 32 elements whenever full.
        return createVector(0, 32);
    }

    private static Vector createVector(int initialCapacity, int capacityIncrement)
    {
        return new Vector(initialCapacity, capacityIncrement);
    }

    public static boolean isEmpty(Vector vector)
    {
        return vector.isEmpty();
    }

    public static SaveReader get(int index, Vector vector)
    {
        // Throws ClassCastException if the element is not a SaveReader.
        return (SaveReader) vector.elementAt(index);
    }

    public static void add(SaveReader entry, Vector vector)
    {
        vector.addElement(entry);
    }

    public static void remove(SaveReader entry, Vector vector)
    {
        // Removes only the first equal entry; an absent entry leaves the vector unchanged.
        vector.removeElement(entry);
    }
}
