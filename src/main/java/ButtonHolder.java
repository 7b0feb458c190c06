/**
 * Wraps a Card whose first child is its TextSprite label. setFlag enables and shows the card as
 * one step, and target must be set before any call other than clear and setActive, which checks
 * for null.
 */
public final class ButtonHolder
{
    public Card target;

    public ButtonHolder()
    {

    }

    public final void clear()
    {
        target = null;
    }

    public final void setText(final ByteString lga)
    {
        getLabel().setText(lga);
    }

    public final TextSprite getLabel()
    {
        return (TextSprite) target.childAt(0);
    }

    public final void setFlag(final boolean res)
    {
        target.setEnabled(res);
        target.setVisible(res);
    }

    public final void setState(final int index)
    {
        setFlag((0x00 != index) ? true : false);
        // The index is stored through a byte cast, so 300 is kept as 44.
        target.index = ((short) (byte) index);
    }

    public final void setActive(final boolean res)
    {
        if ((null != target) && (target.enabled))
        {
            this.target.setActive(res);
        }
    }
    public final int getState()
    {
        return target.index;
    }
}
