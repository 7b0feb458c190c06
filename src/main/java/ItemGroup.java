/**
 * A scrolling list of up to capacity UI items shown inside a viewport node, parent2, with optional
 * startBar and endBar cards as scroll indicators. Arrow keys for the list's axis pick a direction,
 * activate the matching bar, and on action -119 scroll to the next item beyond that edge through
 * scrollTo(direction, flag). updateScroll places the viewport by the first visible item or centres
 * short content, then updateBars shows the bars when the first or last visible item is off the
 * viewport edges and enables each bar by the side content lies past. readFrom restores bars,
 * viewport, flags and items and, when supported, runs updateScroll.
 */
public class ItemGroup extends LayoutNode
{
    /**
     * Chooses the axis for arrow keys, overflow checks and scroll offsets; true by default.
     */
    public boolean vertical;
    /**
     * When set and the content fits, updateScroll centres it instead of aligning to the first
     * item.
     */
    public boolean centered;
    public LayoutNode parent2;
    /**
     * Number of filled entries in items; capacity is the array's length.
     */
    public int count;
    public UiComponent[] items;
    /**
     * Code that touches the bars checks only startBar and then uses endBar too, so the two must be
     * set together.
     */
    public Card startBar;
    public Card endBar;
    public int capacity;
    
    public ItemGroup() {
        this.vertical = true;
    }
    
    public final UiComponent firstVisibleItem() {
        final UiComponent[] items = this.items;
        for (int i = 0; i < this.count; ++i) {
            // An item counts only if it is visible and its parent lies under the viewport.
            if (items[i].visible && this.parent2.isAncestorOf(items[i].parent)) {
                return items[i];
            }
        }
        // With no visible item this falls back to the first slot, so callers need count > 0.
        return items[0];
    }
    
    public final UiComponent lastVisibleItem() {
        final UiComponent[] items = this.items;
        for (int i = this.count - 1; i >= 0; --i) {
            if (items[i].visible && this.parent2.isAncestorOf(items[i].parent)) {
                return items[i];
            }
        }
        // Same fallback at the other end; with count 0 the index would be -1, which is why
        // updateScroll and updateBarPositions check count first.
        return this.items[this.count - 1];
    }
    
    public final short totalHeight() {
        final UiComponent lastVisibleItem = this.lastVisibleItem();
        // Extent from the top of the first visible item to the bottom of the last, for example
        // first at y 10 and last at y 70 with height 20 gives 80.
        return (short)(lastVisibleItem.getAbsoluteY() + lastVisibleItem.height - this.firstVisibleItem().getAbsoluteY());
    }
    
    public final short totalWidth() {
        final UiComponent lastVisibleItem = this.lastVisibleItem();
        return (short)(lastVisibleItem.getAbsoluteX() + lastVisibleItem.width - this.firstVisibleItem().getAbsoluteX());
    }
    
    public void scrollBy(final int direction) {
        this.scrollTo(direction, true);
    }
    
    public boolean handlePointerEvent(final UiComponent sender, final int action, final int key) {
        if (action == -114) {
            // -114 re-lays out the list and consumes the event.
            this.updateScroll();
            return true;
        }
        if (action == -128) {
            // -128 sets both bars' selected flags from key and returns false without passing the
            // event to the base class.
            this.setBarsVisible(key);
            return false;
        }
        if (action == -125) {
            // -125 is the active-change code Card sends; when a bar becomes inactive or is cleared
            // (value 0 or 3), the group reports -111 with 1.
            final boolean onStartBar = this.startBar != null && this.startBar.isAncestorOf(sender);
            final boolean onEndBar = this.endBar != null && this.endBar.isAncestorOf(sender);
            if ((0 == key || 3 == key) && (onStartBar || onEndBar)) {
                this.dispatchEvent(this, -111, 1);
            }
        }
        else if (action == -121 || action == -120 || action == -119) {
            // Vertical lists map key 1 to -1 and key 2 to +1; horizontal lists use keys 3 and 4;
            // any other key leaves 0 and falls to handleEvent.
            int direction = 0;
            if (this.vertical) {
                if (key == 1) {
                    direction = -1;
                }
                else if (key == 2) {
                    direction = 1;
                }
            }
            else if (key == 3) {
                direction = -1;
            }
            else if (key == 4) {
                direction = 1;
            }
            if (direction != 0) {
                // An empty list still consumes its arrow keys so they go no further.
                if (this.count <= 0) {
                    return true;
                }
                // Direction +1 drives startBar and -1 endBar; -121 makes the bar inactive while
                // -120 and -119 make it active.
                if (this.startBar != null) {
                    ((direction == 1) ? this.startBar : this.endBar).setActive(-121 != action);
                }
                else if (-121 == action) {
                    this.dispatchEvent(this, -111, 1);
                }
                // Only -119 scrolls; -120 just lights the bar.
                if (action == -119) {
                    this.scrollBy(direction);
                }
                return true;
            }
            // handleEvent is a hook that returns false here, so other keys reach the base class
            // unless a subclass claims them.
            if (this.handleEvent(action, key)) {
                return true;
            }
        }
        return super.handlePointerEvent(sender, action, key);
    }
    
    public static ItemGroup cast(final Object obj) {
        return (ItemGroup)obj;
    }
    
    public final void resize(final int capacity) {
        this.capacity = capacity;
        final UiComponent[] itemArray = this.createItemArray();
        // Copies as many old items as both sizes allow, for example count 3 into a new capacity of
        // 8 copies 3.
        final int limit = (this.capacity < this.count) ? this.capacity : this.count;
        for (int i = 0; i < limit; ++i) {
            itemArray[i] = this.items[i];
        }
        this.items = itemArray;
    }
    
    public final void setItem(final int index, final UiComponent item) {
        this.items[index] = item;
    }
    
    public UiComponent itemAt(final int index) {
        return this.items[index];
    }
    
    public int getItemCount() {
        return this.count;
    }
    
    public void setItemCount(final int count) {
        this.count = count;
    }
    
    public void readFrom(final SaveReader saveReader) {
        super.readFrom(saveReader);
        this.startBar = Card.cast(saveReader.readObject((byte)97, true, false));
        this.endBar = Card.cast(saveReader.readObject((byte)97, true, false));
        this.parent2 = LayoutNode.fromObject(saveReader.readObject((byte)68, true, false));
        this.vertical = saveReader.readBoolean();
        this.centered = saveReader.readBoolean();
        this.count = saveReader.readIntValue();
        this.capacity = saveReader.readIntValue();
        // The array is sized from the capacity just read, so count must not exceed it for the loop
        // below.
        this.items = this.createItemArray();
        for (int i = 0; i < this.count; ++i) {
            this.items[i] = UiComponent.cast(saveReader.readObject((byte)67, true, false));
        }
        if (SaveReader.isSupported()) {
            this.updateScroll();
        }
    }
    
    public final void setBarsVisible(final int value) {
        if (this.startBar != null) {
            final boolean selected = value != 0;
            this.startBar.setSelectedFlag(selected);
            this.endBar.setSelectedFlag(selected);
        }
    }
    
    public final void updateScroll() {
        if (this.count > 0) {
            final UiComponent firstVisibleItem = this.firstVisibleItem();
            final UiComponent lastVisibleItem = this.lastVisibleItem();
            final LayoutNode parent2 = this.parent2;
            // Overflow compares the content extent along the list's axis with the viewport's size
            // on that axis.
            final boolean overflow = this.vertical ? (this.totalHeight() > parent2.height) : (this.totalWidth() > parent2.width);
            // x and y start from the viewport's current offsets so the axis not being set keeps
            // its value.
            short x = parent2.offsetX;
            short y = parent2.offsetY;
            if (this.centered && !overflow) {
                if (this.vertical) {
                    // Centring offset, for example viewport height 100, first top 0 and last
                    // bottom 60 gives -(100 + 0 - 60) / 2 = -20, leaving a 20-pixel margin on each
                    // side.
                    y = (short)(-(parent2.height + firstVisibleItem.top - lastVisibleItem.getBottomEdge()) / 2);
                }
                else {
                    x = (short)(-(parent2.width + firstVisibleItem.left - lastVisibleItem.getRightEdge()) / 2);
                }
            }
            else if (this.vertical) {
                // Content that overflows, or a list that is not centred, aligns the viewport to
                // the first visible item.
                y = firstVisibleItem.top;
            }
            else {
                x = firstVisibleItem.left;
            }
            parent2.setPosition2(x, y);
        }
        // Runs even when the list is empty, which hides both bars through layoutItems.
        this.updateBars();
    }
    
    public final void updateBars() {
        this.layoutItems();
        this.updateBarPositions();
    }
    
    /**
     * Unlike updateScroll, this zeroes the offset on the other axis.
     */
    public final void scrollTo(final short offset) {
        short x = 0;
        short y = 0;
        if (this.vertical) {
            y = offset;
        }
        else {
            x = offset;
        }
        this.parent2.setPosition2(x, y);
    }
    
    public final UiComponent[] createItemArray() {
        return new UiComponent[this.capacity];
    }
    
    public void updateBarPositions() {
        // Only the second component of each offset is checked: endBar is enabled when the first
        // visible item's is negative, startBar when the last visible item's is positive.
        if (this.startBar != null && this.count > 0) {
            final short[] pair = ShortPairs.newPair();
            this.parent2.computeOffset(pair, this.firstVisibleItem(), false);
            this.endBar.setEnabled(ShortPairs.getSecond(pair) < 0);
            this.parent2.computeOffset(pair, this.lastVisibleItem(), true);
            this.startBar.setEnabled(ShortPairs.getSecond(pair) > 0);
        }
    }
    
    public final void layoutItems() {
        if (this.startBar != null) {
            boolean scrollable = false;
            if (this.count > 0) {
                final short[] pair = ShortPairs.newPair();
                this.parent2.computeOffset(pair, this.firstVisibleItem(), false);
                final boolean firstAlignedX = ShortPairs.getFirst(pair) == 0;
                final boolean firstAlignedY = ShortPairs.getSecond(pair) == 0;
                this.parent2.computeOffset(pair, this.lastVisibleItem(), true);
                final boolean lastAlignedX = ShortPairs.getFirst(pair) == 0;
                final boolean lastAlignedY = ShortPairs.getSecond(pair) == 0;
                // The bars show when either offset component of the first or last visible item is
                // non-zero.
                scrollable = (!firstAlignedX || !firstAlignedY || !lastAlignedX || !lastAlignedY);
            }
            this.startBar.setVisible(scrollable);
            this.endBar.setVisible(scrollable);
        }
    }
    
    public void scrollTo(final int direction, final boolean flag) {
        int target = -1;
        final short[] pair = ShortPairs.newPair();
        final UiComponent[] items = this.items;
        // Direction +1 scans forward for the first visible item with a positive offset along the
        // axis; any other direction scans backward for a negative one.
        if (direction == 1) {
            for (int i = 0; i < this.count; ++i) {
                this.parent2.computeOffset(pair, items[i], true);
                if (((this.vertical && ShortPairs.getSecond(pair) > 0) || (!this.vertical && ShortPairs.getFirst(pair) > 0)) && items[i].visible) {
                    target = i;
                    break;
                }
            }
        }
        else {
            for (int j = this.count - 1; j >= 0; --j) {
                this.parent2.computeOffset(pair, items[j], false);
                if (((this.vertical && ShortPairs.getSecond(pair) < 0) || (!this.vertical && ShortPairs.getFirst(pair) < 0)) && items[j].visible) {
                    target = j;
                    break;
                }
            }
        }
        if (target >= 0) {
            if (items[target] instanceof TextSprite) {
                // Text items move the viewport by one line along the second axis, for example
                // direction -1 with line height 12 moves it by -12.
                this.parent2.moveBy((short)0, (short)(direction * ((TextSprite)items[target]).getLineHeight()));
            }
            else {
                // Other items align the viewport to the target, passing true for direction +1.
                this.parent2.alignTo(items[target], direction == 1);
            }
            this.updateBarPositions();
            // A scroll reports -111 with 0, while bar events report it with 1.
            this.dispatchEvent(this, -111, 0);
        }
    }
    
    public boolean handleEvent(final int action, final int key) {
        return false;
    }
}
