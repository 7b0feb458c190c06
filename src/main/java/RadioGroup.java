/**
 * Keeps one selected Card among the group's items and moves the selection on key, pointer and
 * scroll input. navMode is a bit set. Bit 1 (isCircular) makes navigation skip disabled cards, and
 * bit 2 (isWrapping) lets scrolling pass the ends and keeps both bars on. Bit 4 (isLocked) becomes
 * the attach flag on pointer selection. Each selection change goes through applySelection, which
 * clears the old card, selects the new one, updates the bars and records lastSelected.
 */
public final class RadioGroup extends ItemGroup
{
    /**
     * -1 means nothing is selected; lastSelected copies the index after each applySelection.
     */
    public int selectedIndex;
    public int lastSelected;
    public byte navMode;
    
    public RadioGroup() {
        this.selectedIndex = -1;
        this.lastSelected = -1;
        this.navMode = 1;
        this.vertical = false;
    }
    
    private boolean isCircular() {
        return (this.navMode & 0x1) != 0x0;
    }
    
    private boolean isWrapping() {
        return (this.navMode & 0x2) != 0x0;
    }
    
    private boolean isLocked() {
        return (this.navMode & 0x4) != 0x0;
    }
    
    @Override
    public final Card itemAt(final int n) {
        return (Card)super.itemAt(n);
    }
    
    @Override
    public final int getItemCount() {
        return this.count;
    }
    
    /**
     * When SaveReader.isSupported, the index is applied through selectIndex only after navMode is
     * read, and a negative index selects nothing. Otherwise the index is stored without touching
     * any card.
     */
    @Override
    public final void readFrom(final SaveReader saveReader) {
        super.readFrom(saveReader);
        int intValue = 0;
        if (SaveReader.isSupported()) {
            intValue = saveReader.readIntValue();
        }
        else {
            this.selectedIndex = saveReader.readIntValue();
        }
        this.navMode = saveReader.readByte();
        if (SaveReader.isSupported() && intValue >= 0) {
            this.selectIndex(intValue);
        }
    }
    
    /**
     * Selects the first card whose mode equals n2, skipping disabled cards only when bit 1 is set.
     * The card is activated unless n is -121, the code MainGame.sendRightKey sends.
     */
    @Override
    public final boolean handleEvent(final int n, final int n2) {
        final boolean circular = this.isCircular();
        for (int i = 0; i < this.count; ++i) {
            final Card card = (Card)this.items[i];
            if ((card.enabled || !circular) && n2 == card.mode) {
                this.applySelection(i, true, true, true);
                card.setActive(n != -121);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean handlePointerEvent(final UiComponent uiComponent, final int n, final int n2) {
        // On -124 the item that contains the component is selected and -111 is dispatched. Setting
        // i to count ends the scan, and the base handler runs in every case.
        if (-124 == n) {
            for (int i = 0; i < this.count; ++i) {
                if (this.itemAt(i).isAncestorOf(uiComponent)) {
                    this.selectIndexWithFlag(i, this.isLocked());
                    this.dispatchEvent(this, -111, n2);
                    i = this.count;
                }
            }
        }
        return super.handlePointerEvent(uiComponent, n, n2);
    }
    
    /**
     * Scans from both ends for the first and last enabled cards. n2 | i stays -1 while either is
     * -1, so the loop stops once both are found. With five cards where 0 and 4 are disabled, the
     * ends are 1 and 3, and selecting 3 turns startBar off and endBar on.
     */
    @Override
    public final void updateBarPositions() {
        if (this.startBar == null) {
            return;
        }
        if (this.isWrapping()) {
            this.startBar.setEnabled(true);
            this.endBar.setEnabled(true);
            return;
        }
        final int selectedIndex = this.selectedIndex;
        final int n = this.count - 1;
        int i = -1;
        int n2 = -1;
        for (int j = 0; j < this.count; ++j) {
            if (n2 == -1 && ((Card)this.items[j]).enabled) {
                n2 = j;
            }
            if (i == -1 && ((Card)this.items[n - j]).enabled) {
                i = n - j;
            }
            if ((n2 | i) != -1) {
                break;
            }
        }
        this.startBar.setEnabled(selectedIndex < i);
        this.endBar.setEnabled(selectedIndex > n2);
    }
    
    /**
     * With wrapping, the index wraps and stops if it comes back to the start. Without wrapping,
     * passing an end steps back to the index before the edge, and under bit 1 a disabled card
     * there keeps the current index. Take five cards at index 3 with n of 1, bit 1 set and card 4
     * disabled. The step to 5 wraps to 0 and is undone to 4, and since 4 is disabled the selection
     * stays at 3.
     */
    @Override
    public final void scrollTo(final int n, final boolean b) {
        final int selectedIndex = this.selectedIndex;
        int n2 = this.selectedIndex;
        final int count = this.count;
        final boolean wrapping = this.isWrapping();
        final boolean circular = this.isCircular();
        do {
            n2 += n;
            final int unclamped = n2;
            if (n2 < 0) {
                n2 = count - 1;
            }
            if (n2 >= count) {
                n2 = 0;
            }
            if (wrapping) {
                if (n2 == selectedIndex) {
                    break;
                }
            }
            else if (n2 != unclamped) {
                // hit an edge without wrapping: stay on the last valid index
                n2 = unclamped - n;
                if (circular && !((Card)this.items[n2]).enabled) {
                    n2 = this.selectedIndex;
                }
                break;
            }
        } while (circular && !((Card)this.items[n2]).enabled);
        // With b set, selectedIndex is restored to lastSelected first, so applySelection clears
        // the card that was really selected.
        if (b) {
            if (this.lastSelected != this.selectedIndex) {
                this.selectedIndex = this.lastSelected;
            }
            this.applySelection(n2, true, true, false);
        }
        else {
            this.selectedIndex = n2;
        }
    }
    
    /**
     * Delegates to the selected card, or returns this when nothing is selected.
     */
    public final UiComponent self() {
        return (this.selectedIndex == -1) ? this : this.itemAt(this.selectedIndex).self();
    }
    
    private void applySelection(final int selectedIndex, final boolean b, final boolean b2, final boolean b3) {
        final int previous = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // The old card is cleared only when it is a different index within range.
        if (previous >= 0 && previous != selectedIndex && previous < this.count) {
            ((Card)this.items[previous]).setSelectedFlag(false);
        }
        final Card card = (Card)this.items[selectedIndex];
        GameApp.ensureVisible(card, false);
        card.setSelected(true, b2, b3);
        this.updateBarPositions();
        if (b) {
            card.attach();
        }
        this.lastSelected = this.selectedIndex;
    }
    
    public final void selectIndex(final int n) {
        this.selectIndexWithFlag(n, false);
    }
    
    public final void selectIndexWithFlag(final int n, final boolean b) {
        this.selectIndexFull(n, b, false);
    }
    
    public final void moveSelection(final int n) {
        this.scrollTo(n, true);
    }
    
    /**
     * b attaches the card, b2 is passed to setSelected, and the last flag is always true on this
     * path.
     */
    public final void selectIndexFull(final int n, final boolean b, final boolean b2) {
        this.applySelection(n, b, b2, true);
    }
    
    @Override
    public final void setItemCount(final int n) {
        this.count = n;
    }
    
    public static RadioGroup asRadioGroup(final Object o) {
        return (RadioGroup)o;
    }
}
