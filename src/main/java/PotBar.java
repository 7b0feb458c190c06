/**
 * Shows the pot total and a mode icon in a title bar, all taken from one resource slot in
 * initialize. initialize must run before setValue or refreshWith, and release drops the three
 * references.
 */
public final class PotBar
{
    public TextSprite counter;
    public TileWindow statusIcon;
    public LayoutNode titleBar;

    public
    PotBar()
    {
    }

    private void
    updateIcon()
    {
        final GameSetup cs = GameApp.getInstance2().getSettings();
        int grp_index = -1;

        // useAlt gives tile 2, modes 0 or 1 give 0, and modes 2 or 3 give 1; otherwise -1 is
        // passed to setIndex.
        if (cs.useAlt)
        {
            grp_index = 2;
        }
        else
        {
            if ((cs.isMode1()) || (cs.isMode0()))
            {
                grp_index = 0;
            }
            else
            {
                if ((cs.isMode2()) || (cs.isMode3()))
                {
                    grp_index = 1;
                }
            }
        }
        statusIcon.setIndex(grp_index);
    }

    public final void setValue(final int val)
    {
        counter.setText(new ByteString(val));
    }

    public final void
    initialize()
    {
        // The slot is released once the three objects are read, and updateIcon must come after
        // statusIcon is assigned.
        final ResourceSlot tab = ResourceManager.getSlot(0x110022);
        final SaveReader sber = tab.source;
        counter = TextSprite.cast(sber.getValue(165));
        statusIcon = TileWindow.castOf(sber.getValue(166));
        updateIcon();
        titleBar = LayoutNode.fromObject(sber.getValue(164));
        ResourceManager.releaseSlot(tab);
    }
    public final void
    release()
    {
        if (statusIcon != null)
        {
            statusIcon = null;
        }
        if (titleBar != null)
        {
            titleBar = null;
        }
        if (counter != null)
        {
            counter = null;
        }
    }
    public final void refreshWith()
    {
        setValue(Hand.getActive().totalValue());
    }
}
