/**
 * Base of a tree of rectangular UI nodes, each with a parent, a position and size relative to that
 * parent, and a visibility flag. Bound and visibility changes call markDirty before and after, and
 * markDirty flags the shared game object only while the node is visible, so a node that hides
 * flags once before and one that appears flags once after. Events climb from a node through its
 * parents, and the top of the parent chain is compared with the game object to tell whether a node
 * is attached.
 */
public abstract class UiComponent extends Listener {
    public LayoutNode parent;
    public UiComponent sibling;
    public short top;
    public short left;
    public short width;
    public short height;
    public boolean visible = true;

    public static UiComponent cast(Object o) {
        return (UiComponent) o;
    }

    /**
     * Notifies with false before leaving the old parent and with true after joining the new one,
     * so onAttachChanged sees the node inside an attached tree both times; the node joins as the
     * new parent's last child.
     */
    public final void setParent(LayoutNode newParent) {
        LayoutNode oldParent = this.parent;
        if (oldParent != null) {
            onAttachChanged(false);
            oldParent.removeChild(this);
        }
        this.parent = newParent;
        if (newParent != null) {
            newParent.addLast(this);
            onAttachChanged(true);
        }
    }

    public final void attach() {
        MainGame.getInstance().attachNode(this);
    }

    public final void dispatchKeyState(boolean down) {
        int state;
        if (down) {
            state = 1;
        } else {
            state = 0;
        }
        dispatchEvent(this, -128, state);
    }

    public abstract void paint(RenderSurface renderer);

    public UiComponent self() {
        return this;
    }

    public final boolean isActive() {
        // True only when this node is the game's root node or one of that node's ancestors.
        return isAncestorOf(MainGame.getInstance().rootNode);
    }

    public final boolean isAncestorOf(UiComponent node) {
        for (; node != null; node = node.parent) {
            if (node == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts this node too, so a node without a parent has depth 1.
     */
    public final int depth() {
        UiComponent node = this;
        int count = 0;
        do {
            count++;
            node = node.parent;
        } while (node != null);
        return count;
    }

    // Offers the event to this component and then to each ancestor until one handles it.
    public final void dispatchEvent(UiComponent target, int code, int value) {
        UiComponent current = this;
        do {
            if (current.handleEvent(target, code, value)) {
                return;
            }
            if (current.handlePointerEvent(target, code, value)) {
                return;
            }
            current = current.parent;
        } while (current != null);
    }

    public boolean handleEvent(UiComponent target, int code, int value) {
        return false;
    }

    public boolean handlePointerEvent(UiComponent target, int code, int value) {
        return false;
    }

    public final void setBounds(short left, short top, short width, short height) {
        markDirty();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        onBoundsChanged();
        markDirty();
    }

    public final void setPosition(short left, short top) {
        markDirty();
        this.left = left;
        this.top = top;
        onBoundsChanged();
        markDirty();
    }

    /**
     * Adds the parent's absolute position minus its offsetY: a child with top 5 under a parent at
     * absolute y 50 with offsetY 10 lands at 45.
     */
    public final short getAbsoluteY() {
        LayoutNode parent = this.parent;
        if (parent == null) {
            return top;
        }
        return (short) (top + parent.getAbsoluteY() - parent.offsetY);
    }

    public final short getAbsoluteX() {
        LayoutNode parent = this.parent;
        if (parent == null) {
            return left;
        }
        return (short) (left + parent.getAbsoluteX() - parent.offsetX);
    }

    /**
     * Inclusive edge: top 10 with height 5 gives 14.
     */
    public final short getBottomEdge() {
        return (short) (top + height - 1);
    }

    public final short getRightEdge() {
        return (short) (left + width - 1);
    }

    public final void setSize(short width, short height) {
        markDirty();
        this.width = width;
        this.height = height;
        onBoundsChanged();
        markDirty();
    }

    /**
     * The first markDirty runs under the old visibility and the second under the new, so hiding
     * and showing each flag at least once.
     */
    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            markDirty();
            this.visible = visible;
            onVisibilityChanged();
            markDirty();
        }
    }

    /**
     * Needs a parent; moves this node to the end of its parent's children.
     */
    public final void bringToFront() {
        parent.moveToEnd(this);
        markDirty();
    }

    /**
     * Walks to the top of the parent chain and compares that node with the game object.
     */
    public final boolean isAttachedToRoot() {
        UiComponent node = this;
        UiComponent root;
        do {
            root = node;
            node = node.parent;
        } while (node != null);
        if (root == MainGame.getInstance()) {
            return true;
        }
        return false;
    }

    public final void markDirty() {
        if (visible) {
            MainGame.getInstance().started = true;
        }
    }

    public void onVisibilityChanged() {
    }

    public void onBoundsChanged() {
    }

    /**
     * Reacts only while the node sits under the game object.
     */
    public final void onAttachChanged(boolean attached) {
        if (isAttachedToRoot()) {
            markDirty();
            onHide(attached);
        }
    }

    public final short[] getAbsoluteXRange() {
        return ShortPairs.pairOf(getAbsoluteX(), getAbsoluteY());
    }

    public final short[] getLocalXRange() {
        return ShortPairs.pairOf(left, top);
    }

    public final short[] getSizeRange() {
        return ShortPairs.pairOf(width, height);
    }

    public final void setBoundsFromArray(short[] rect) {
        setBounds(RectUtil.getX(rect), RectUtil.getY(rect), RectUtil.getWidth(rect), RectUtil.getHeight(rect));
    }

    public final short[] getBoundsArray() {
        return RectUtil.makeRect(left, top, width, height);
    }

    /**
     * When the detached node is the game's root node, the game object's attach is called.
     */
    public void onHide(boolean shown) {
        if (!shown) {
            MainGame main = MainGame.getInstance();
            if (main.rootNode == this) {
                main.attach();
            }
        }
    }

    /**
     * Reads left, top, width and height as shorts, then a byte whose lowest bit sets visibility;
     * other bits are ignored.
     */
    public void readFrom(SaveReader reader) {
        left = reader.readShort();
        top = reader.readShort();
        width = reader.readShort();
        height = reader.readShort();
        boolean flag;
        if ((reader.readByte() & 1) != 0) {
            flag = true;
        } else {
            flag = false;
        }
        visible = flag;
    }
}
