/**
 * Shows a career score in a label next to a checkbox node, both taken from resource slot 622611.
 * loadFrame must run before loadLayout, which reads entries 0 and 2 of the frame into checkbox and
 * label. attach then parents the checkbox and writes the displayed value, and release detaches it
 * and frees the slot. The displayed value prefers the career's prevScore, while refreshUnforced
 * compares against the live score and writes it.
 */
public final class BankrollStrip extends Listener {
    public LayoutNode checkbox;
    public ResourceSlot frame;
    public TextSprite label;

    public final void loadFrame() {
        this.frame = ResourceManager.getSlot(622611);
    }

    public final void loadLayout() {
        SaveReader reader;
        TextSprite checkboxNode;

        reader = this.frame.source;

        this.checkbox = LayoutNode.fromObject(reader.getValue(0));

        checkboxNode = TextSprite.cast(reader.getValue(2));
        reader.getValue(1);
        reader.getValue(3);

        this.label = checkboxNode;
    }

    public final void attach(LayoutNode node) {
        this.checkbox.setParent(node);

        updateText();
    }

    public final void release() {
        this.label = null;
        // release also works when the checkbox was never loaded, clearing only what exists before
        // freeing the frame slot.
        if (this.checkbox != null) {
            this.checkbox.setParent(null);
            this.checkbox = null;
        }

        ResourceManager.releaseSlot(this.frame);
    }

    public final void updateText() {
        {
            int state;

            state = currentValue();
            // Writes prevScore when it is set, otherwise the live score, as a decimal string.
            this.label.setText(new ByteString(state));
        }
    }

    public final void setChecked(boolean checked) {
        this.checkbox.setVisible(checked);
    }

    public final boolean isCurrent() {
        return isValueCurrent(false);
    }

    private boolean isValueCurrent(boolean preferLastConcluded) {
        {
            TextSprite sprite;
            int current;

            if (preferLastConcluded) {
                current = currentValue();
            } else {
                current = GameApp.getInstance2().getCareer().score;
            }

            sprite = this.label;
            // The expression is zero exactly when the label's parsed number equals current; for
            // example, label "500" and score 500 count as current.
            if (0 - (current - sprite.text.toInt()) == 0) {
                return true;
            }
        }
        return false;
    }

    public final void refreshUnforced() {
        // Passing false compares against the live score, so a label that still shows prevScore is
        // replaced by the score.
        refreshIfChanged(false);
    }

    private void refreshIfChanged(boolean preferLastConcluded) {
        if (!isValueCurrent(preferLastConcluded)) {
            {
                TextSprite sprite;

                sprite = this.label;
                {
                    Career stats;
                    ByteString text;
                    {
                        stats = GameApp.getInstance2().getCareer();
                        text = new ByteString(stats.score);
                    }
                    sprite.setText(text);
                }
            }
        }
    }

    private int currentValue() {
        {
            int state;
            int score;
            Career stats;

            stats = GameApp.getInstance2().getCareer();

            state = stats.prevScore;
            // A prevScore of -1 falls back to the live score; for example, prevScore 1200 with
            // score 1500 shows 1200, and prevScore -1 shows 1500.
            if (state != -1) {
                score = state;
            } else {
                score = stats.score;
            }
            return score;
        }
    }
}
