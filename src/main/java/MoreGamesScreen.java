/**
 * Shows product entries read from the screen's packet, filtered and reordered by the shop's
 * product keys, with a detail panel for the highlighted one. onEnter loads the entries and
 * relabels the list rows, removing any surplus rows. Selecting a row fills the title and subtitle
 * and inserts up to two action cards, based on the shop's checkBuy and checkCat results.
 * Activating a card adds the product to the shop and runs that card's command; onExit drops all
 * entries.
 */
final public class MoreGamesScreen extends SelectionMenu {

    // Spreads the two cards of the second row apart horizontally.
    private void shiftPair(RadioGroup g) {
        // Casts require child 1 to be a LayoutNode with two Card children. The cards move
        // getSoundCount in opposite directions, so the gap between them widens by twice that
        // amount.
        LayoutNode node = (LayoutNode) g.childAt(1);
        Card card = (Card) node.childAt(0);
        Card card2 = (Card) node.childAt(1);
        card.setPosition((short) (card.left - Constants2.getSoundCount()), card.top);
        card2.setPosition((short) (card2.left + Constants2.getSoundCount()), card2.top);
    }

    private static ProductEntry[] newEntryArray(int n) {
        return new ProductEntry[n];
    }

    public ProductEntry[] entries = null;
    public int entryCount;
    public int selectedIndex;

    /**
     * The loop is bounded by entryCount, so the count must not exceed the array length when this
     * runs.
     */
    private void clearEntries() {
        if (entries != null) {
            for (int i = 0; i < entryCount; i++) {
                entries[i] = null;
            }
        }
        entries = null;
        entryCount = 0;
    }

    private void loadEntries() {
        SaveReader store = this.packet;

        // Packet entry 10 holds the count; per-entry texts start at 12, 16 and 24, and each entry
        // also takes the text of its list row's first child.
        int count = store.getInt(10);
        entries = newEntryArray(count);
        entryCount = count;

        // One empty ByteString is shared by every entry as its third constructor argument.
        ByteString nullNote = new ByteString();
        for (int i = 0; i < count; i++) {
            ByteString nameText = ByteString.cast(store.getValue(12 + i));
            ByteString hintText = ByteString.cast(store.getValue(16 + i));
            ByteString detailText = ByteString.cast(store.getValue(24 + i));
            TextSprite sprite = (TextSprite) items.itemAt(i).childAt(0);
            ByteString text = sprite.text;
            entries[i] = new ProductEntry(nameText, detailText, nullNote, text, hintText);
        }

        // Filtering runs before the visibility check, so entryCount then counts only entries the
        // shop lists.
        filterEntries();

        boolean showFilters = GameApp.getInstance2().getShop().index > 1;

        // Packet items 28 and 29 are hidden when the shop lists at most one product or at most one
        // entry survives filtering.
        if (!showFilters || entryCount <= 1) {
            ImageWidget card = ImageWidget.cast2(store.getValue(28));
            card.setVisible(false);

            ImageWidget card2 = ImageWidget.cast2(store.getValue(29));
            card2.setVisible(false);
        }
    }

    // Keeps only the entries whose key the shop lists, in the shop's order.
    private void filterEntries() {
        Shop w = GameApp.getInstance2().getShop();
        ByteString[] keys = w.products;
        int used = w.index;

        ProductEntry[] filtered = newEntryArray(entryCount);
        int fillIndex = 0;

        // Walks the shop's first index keys so the result follows shop order; a key with no
        // matching entry is skipped.
        for (int i = 0; i < used; i++) {
            ByteString key = keys[i];
            ProductEntry e = findEntry(entries, entryCount, key);
            if (e != null) {
                filtered[fillIndex++] = e;
            }
        }

        // Nulls the original slots whose key was not kept, then swaps in the filtered array.
        // Example: 4 entries with 2 matching shop keys leaves entryCount 2.
        for (int i = 0; i < entryCount; i++) {
            ProductEntry match = findEntry(filtered, entryCount, entries[i].key);
            if (match == null) {
                entries[i] = null;
            }
        }

        entries = null;
        entries = filtered;
        entryCount = fillIndex;
    }

    /**
     * Linear scan of the first count slots that skips nulls, compares keys by content and returns
     * the first match, or null.
     */
    private ProductEntry findEntry(ProductEntry[] entries, int count, ByteString key) {
        for (int i = 0; i < count; i++) {
            ProductEntry e = entries[i];
            if (e != null && e.key.contentEquals(key)) {
                return e;
            }
        }
        return null;
    }

    private void selectEntry(int index) {
        ProductEntry entry = entries[index];
        SaveReader store = this.packet;
        TextSprite title = TextSprite.cast(store.getValue(7));
        title.setText(new ByteString(entry.title));

        // Centres a title shorter than the font size: height 10 with font size 16 gives y 3.
        // Taller titles sit at 0.
        if (title.height < Constants2.getFontSize()) {
            short dy = (short) ((Constants2.getFontSize() - title.height) / 2);
            title.setPosition(title.left, dy);
        } else {
            title.setPosition(title.left, (short) 0);
        }

        TextSprite subtitle = TextSprite.cast(store.getValue(9));
        subtitle.setText(new ByteString(entry.subtitle));

        RadioGroup group = RadioGroup.asRadioGroup(store.getValue(4));
        Card card = Card.cast(store.getValue(5));
        Card card2 = Card.cast(store.getValue(6));
        Shop w = GameApp.getInstance2().getShop();

        // Each card marked visible is removed from index 0, which clears the previous entry's
        // cards before they are rebuilt.
        if (card.visible) {
            GameUtil.removeAt(group, 0);
        }

        if (card2.visible) {
            GameUtil.removeAt(group, 0);
        }

        // The result is narrowed through byte (200 becomes -56) and stored as the card's index,
        // which checkSetting compares with event codes. A nonzero result puts this card first and
        // shifts card2 to index 1.
        int priceIndex = w.checkBuy(entry.key);
        card.index = (short) (byte) priceIndex;
        int insertIndex = 0;

        if (priceIndex != 0) {
            insertIndex = 1;
            GameUtil.insertCard(group, card, 0);
        }

        int choiceIndex = w.checkCat(entry.key);
        card2.index = (short) (byte) choiceIndex;

        if (choiceIndex != 0) {
            GameUtil.insertCard(group, card2, insertIndex);
        }

        // Clears every row's flag and clamps the remembered index to the last row (3 with 2 rows
        // gives 1). It then selects that row, aligns the indicator and marker to it, and resets
        // selectedIndex to 0 for the next entry.
        if (group.getItemCount() > 0) {
            for (int i = 0; i < group.getItemCount(); i++) {
                group.itemAt(i).setSelectedFlag(false);
            }

            selectedIndex = MathUtil.minInt(selectedIndex, group.getItemCount() - 1);
            group.selectIndexWithFlag(selectedIndex, false);
            group.itemAt(selectedIndex).setSelectedFlag(true);
            group.updateScroll();
            UiComponent selected = group.itemAt(selectedIndex);
            listener.alignTo(selected);
            cardSlot.onDrop(group.itemAt(selectedIndex), group.parent2);

            selectedIndex = 0;
            setActive(true);
        } else {
            setActive(false);
        }
    }

    private void applyEntries() {
        RadioGroup g = items;
        ProductEntry[] entries = this.entries;
        int count = this.entryCount;
        int groupCount = g.getItemCount();

        int maxCount = MathUtil.maxInt(count, groupCount);
        int removed = 0;

        // Loops to the larger of the entry and row counts: 3 entries and 5 rows relabel rows 0 to
        // 2 and remove row 4, then row 3.
        for (int i = 0; i < maxCount; i++) {
            if (i < count) {
                TextSprite label = (TextSprite) g.itemAt(i).childAt(0);
                ByteString text = new ByteString(entries[i].label);
                label.setText(text);
            } else {
                // surplus rows are removed from the end
                int removeIndex = groupCount - removed - 1;
                GameUtil.removeAt(g, removeIndex);
                removed++;
            }
        }

        g.setItemCount(count);

        SaveReader store = this.packet;
        RadioGroup group = RadioGroup.asRadioGroup(store.getValue(4));
        // shiftPair runs after both layouts, so its offsets apply to the positions the layout
        // produced.
        RowLayoutHelper.layoutWithGap(group, 0, selectedIndex);
        LayoutHelper.layoutRow(g, selected);

        shiftPair(g);
        g.bringToFront();
    }

    public MoreGamesScreen(int insets, int bottomInset) {
        super(insets, bottomInset);
        // Indicator and marker are created here and shown or hidden together by setActive.
        listener = new FocusIndicator();
        cardSlot = new SelectionMarker();
    }

    public final void onEnter() {
        super.onEnter();

        if (slotPanel != null) {
            slotPanel.setChecked(false);
        }

        // Entries must be loaded and filtered before applyEntries relabels rows from them.
        loadEntries();
        applyEntries();
    }

    public final void onExit() {
        clearEntries();
        super.onExit();
    }

    /**
     * -30 shows the message at packet 11, and -35 and -34 push transitions to -37 and -36. Other
     * commands go to the base checkSetting, and its result is returned.
     */
    private boolean handleCommand(int command) {
        switch (command) {
            case -30: {
                pushMessage(ByteString.cast(packet.getValue(11)));
                break;
            }
            case -35:
                pushTransitionSimple(-37, -68, 17, false);
                break;
            case -34:
                pushTransitionSimple(-36, -68, 17, false);
                break;
            default: {
                return super.checkSetting(command);
            }
        }
        return true;
    }

    public final boolean checkSetting(int eventCode) {
        boolean used = false;
        SaveReader store = this.packet;

        Card detailCard = Card.cast(store.getValue(5));
        Card priceCard = Card.cast(store.getValue(6));

        // Code 0 never matches. -46, or the index stored on the card at packet 5 or 6, adds the
        // highlighted product to the shop and then runs the command of the card selected in the
        // group.
        if (eventCode != 0 && (eventCode == -46 || eventCode == detailCard.index || eventCode == priceCard.index)) {
            Shop w = GameApp.getInstance2().getShop();
            // entries is indexed by the list's selection, which relies on applyEntries keeping
            // rows and entries in the same order.
            ProductEntry entry = entries[items.selectedIndex];
            w.addProduct(entry.key);

            RadioGroup group = RadioGroup.asRadioGroup(store.getValue(4));
            // With no cards, no command runs and false is returned, although the product has
            // already been added.
            if (group.getItemCount() > 0) {
                used = handleCommand(group.itemAt(group.selectedIndex).index);
            }
        } else {
            used = super.checkSetting(eventCode);
        }

        return used;
    }

    private void setActive(boolean flag) {
        listener.setVisible(flag);
        cardSlot.setVisible(flag);
        uSlot.setFlag(flag);
    }

    /**
     * The base handler runs first and its result is returned unchanged. -127 with subtype 1 on the
     * selected list row refreshes the detail panel; -128 with subtype 0 from the card group saves
     * that group's selection and deselects the card.
     */
    public final boolean onEvent(UiComponent target, int eventType, int subtype) {
        boolean used = super.onEvent(target, eventType, subtype);

        switch (eventType) {
            case -127:
                if (subtype == 1) {
                    int index = items.selectedIndex;
                    if (index != -1) {
                        if (target == items.itemAt(index)) {
                            selectEntry(index);
                        }
                    }
                }
                break;
            case -128:
                if (target == packet.getValue(4) && subtype == 0) {
                    SaveReader store = this.packet;
                    RadioGroup group = RadioGroup.asRadioGroup(store.getValue(4));
                    selectedIndex = group.selectedIndex;
                    group.itemAt(selectedIndex).setSelected(false, false);
                }
                break;
        }

        return used;
    }

    /**
     * Only clears slotPanel, so onEnter skips its setChecked call from then on.
     */
    public final void createTimer() {
        slotPanel = null;
    }

    public final void updateRenderer() {
        super.updateRenderer();

        SaveReader store = this.packet;
        RadioGroup group = RadioGroup.asRadioGroup(store.getValue(4));
        // While the card group is empty, each renderer update keeps the indicator, marker and
        // uSlot off.
        if (group.getItemCount() == 0) {
            setActive(false);
        }
    }
}
