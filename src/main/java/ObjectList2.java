import java.util.Vector;

public final class ObjectList2 {
    public Vector items;

    public ObjectList2() {
        this(0, 32);
    }

    private ObjectList2(int initialCapacity, int capacityIncrement) {
        super();
        items = new Vector(initialCapacity, capacityIncrement);
    }

    public final int indexOf(CombatAgent agent) {
        return items.indexOf(agent);
    }

    public final CombatAgent get(int index) {
        return (CombatAgent) items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final void add(CombatAgent agent) {
        items.addElement(agent);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final ObjectList2 copyFrom(ObjectList2 other) {
        Vector vector = this.items;
        Vector vector2 = other.items;
        int size = vector2.size();
        vector.setSize(size);
        for (int index = 0; index < size; index++) {
            vector.setElementAt(vector2.elementAt(index), index);
        }
        return this;
    }
}
