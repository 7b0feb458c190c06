/*
 * Wraps a Vector of AiPlayer objects with typed get, add, indexOf and clear, growing in steps of
 * 32 slots. copyFrom overwrites this list with the other list's elements in the same order and
 * returns this list so calls can be chained.
 */
import java.util.Vector;

public final class AiPlayerList {
    public Vector items;

    public AiPlayerList() {
        this(0, 32);
    }

    private AiPlayerList(int initialCapacity, int capacityIncrement) {
        super();
        items = new Vector(initialCapacity, capacityIncrement);
    }

    public final int indexOf(AiPlayer agent) {
        return items.indexOf(agent);
    }

    public final AiPlayer get(int index) {
        return (AiPlayer) items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final void add(AiPlayer agent) {
        items.addElement(agent);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final AiPlayerList copyFrom(AiPlayerList other) {
        Vector vector = this.items;
        Vector vector2 = other.items;
        int size = vector2.size();
        // setSize truncates or pads with nulls, so every index below size exists before
        // setElementAt fills it, and old extra entries are dropped.
        vector.setSize(size);
        for (int index = 0; index < size; index++) {
            vector.setElementAt(vector2.elementAt(index), index);
        }
        return this;
    }
}
