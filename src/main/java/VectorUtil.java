/*
 * Static helpers over java.util.Vector holding Listener elements; newVector starts empty and grows
 * by 32 slots at a time.
 */
import java.util.Vector;

public final class VectorUtil {
    public static Vector newVector() {
        return createVector(0, 32);
    }

    public static int indexOf(Listener listener, Vector vector) {
        return vector.indexOf(listener);
    }

    public static int size(Vector vector) {
        return vector.size();
    }

    public static void setAt(Listener listener, int index, Vector vector) {
        vector.setElementAt(listener, index);
    }

    private static Vector createVector(int initialCapacity, int capacityIncrement) {
        return new Vector(initialCapacity, capacityIncrement);
    }

    /**
     * Casts the element, so a non-Listener stored there throws ClassCastException, and an index
     * out of range throws ArrayIndexOutOfBoundsException.
     */
    public static Listener get(int index, Vector vector) {
        return (Listener) vector.elementAt(index);
    }

    public static void add(Listener listener, Vector vector) {
        vector.addElement(listener);
    }

    public static void removeAt(int index, Vector vector) {
        vector.removeElementAt(index);
    }
}
