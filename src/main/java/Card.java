/**
 * A selectable UI card with enabled, active and selected flags, each change reported through
 * dispatchEvent with its own code: -126 for enabled, -125 for active, -127 for selected and -124
 * when a selection is applied to the target. Disabling first clears active and selected, and while
 * disabled setActive and setSelected do nothing. Pointer actions -121 to -119 with key 5 switch
 * the active flag, and readFrom restores target, enabled, mode and index from a save.
 */
public final class Card extends LayoutNode
{
    public UiComponent target;
    public boolean selected;
    public boolean active;
    public boolean enabled;
    public byte mode;
    public short index;
    
    public Card()
    {
        // mode stays -1 until readFrom sets it.
        mode = -1;
    }
    
    public static Card cast(final Object obj) {
        return (Card)obj;
    }
    
    public final void setEnabled(final boolean enabled) {
        if (enabled != this.enabled) {
            if (!enabled) {
                // clearActive reports -125 with value 3 rather than 0, so listeners can tell a
                // forced clear from setActive(false).
                this.clearActive();
                // This must run before enabled is cleared, because setSelected ignores every call
                // once the card is disabled.
                this.setSelectedFlag(false);
            }
            this.enabled = enabled;
            this.dispatchEvent(this, -126, this.enabled ? 1 : 0);
            if (!this.enabled && this.isActive()) {
                this.markDirty();
            }
        }
    }
    
    private void clearActive() {
        if (this.active) {
            this.active = false;
            this.dispatchEvent(this, -125, 3);
        }
    }
    
    public final void setActive(final boolean active) {
        if (this.enabled && active != this.active) {
            this.active = active;
            this.dispatchEvent(this, -125, this.active ? 1 : 0);
        }
    }
    
    public final UiComponent self() {
        // While disabled, or with no target, the card stands for itself.
        return (this.enabled && this.target != null) ? this.target : this;
    }
    
    public final boolean handlePointerEvent(final UiComponent sender, final int action, final int key) {
        if (action >= -121 && action <= -119 && key == 5) {
            // -121 makes the card inactive; -120 and -119 make it active.
            this.setActive(-121 != action);
            return true;
        }
        return super.handlePointerEvent(sender, action, key);
    }
    
    public final void setSelected(final boolean selected, final boolean executeIfSelected) {
        this.setSelected(selected, executeIfSelected, true);
    }
    
    public final void setSelected(final boolean selected, final boolean selectTarget, final boolean byUser) {
        if (this.enabled) {
            if (selected != this.selected) {
                this.selected = selected;
                this.dispatchEvent(this, -127, this.selected ? 1 : 0);
            }
            // -124 is sent whenever the card ends up selected with selectTarget set, even if
            // selected did not change.
            if (this.selected && selectTarget) {
                this.dispatchEvent(this, -124, byUser ? 1 : 0);
            }
        }
    }
    
    public final void setSelectedFlag(final boolean selected) {
        // Passes selectTarget as false, so no -124 event is sent; byUser defaults to true through
        // the two-argument overload.
        this.setSelected(selected, false);
    }
    
    public final void readFrom(final SaveReader saveReader) {
        super.readFrom(saveReader);
        this.target = UiComponent.cast(saveReader.readObject((byte)67, true, false));
        this.enabled = saveReader.readBoolean();
        this.mode = saveReader.readByte();
        this.index = saveReader.readShort();
    }
}
