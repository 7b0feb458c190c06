import java.util.Vector;

public final class ItemList {
    public Vector items;

    private ItemList(int initialCapacity, int capacityIncrement) {
        super();
        items = new Vector(initialCapacity, capacityIncrement);
    }

    public ItemList() {
        this(0, 32);
    }

    public final void add(Track item) {
        items.addElement(item);
    }

    public final void insertAt(Track item, int index) {
        items.insertElementAt(item, index);
    }

    public final void removeAt(int index) {
        items.removeElementAt(index);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final int indexOf(Track item) {
        return items.indexOf(item);
    }

    public final int size() {
        return items.size();
    }

    public final Track get(int index) {
        return (Track) items.elementAt(index);
    }

}
