/*
 * Typed wrapper over a Vector of PokerPlayer; get casts each element back. The default constructor
 * starts with no capacity and grows by 32 slots at a time. Index arguments follow Vector's rules,
 * so an out-of-range index throws.
 */
import java.util.Vector;

public final class PlayerList {
    public Vector items;

    private PlayerList(int initialCapacity, int capacityIncrement) {
        super();
        items = new Vector(initialCapacity, capacityIncrement);
    }

    public PlayerList() {
        this(0, 32);
    }

    public final void add(PokerPlayer item) {
        items.addElement(item);
    }

    public final void insertAt(PokerPlayer item, int index) {
        items.insertElementAt(item, index);
    }

    public final void removeAt(int index) {
        items.removeElementAt(index);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final int indexOf(PokerPlayer item) {
        return items.indexOf(item);
    }

    public final int size() {
        return items.size();
    }

    public final PokerPlayer get(int index) {
        return (PokerPlayer) items.elementAt(index);
    }

}
