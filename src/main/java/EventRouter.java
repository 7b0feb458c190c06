/**
 * Restyles Cards after UI events. On events -127 and -126 the card's kind decides which child
 * TextSprites get which font from setImage. Cards of kinds -12 to -7 also switch their state tile
 * in updateTimer, which filters events itself. Event -127 with param 1 aligns the scene's focus
 * indicator to the item and may hand the item to a menu scene's card slot. Items that are not
 * Cards are ignored.
 */
public final class EventRouter
{
    // updates a card's labels and state icon after an event and passes selections on
    public static void
    handleEvent(final Scene frm, final UiComponent item, final int evt, final int param)
    {
        if (item instanceof Card)
        {
            final Card cb = (Card) item;
            final byte ct = cb.kind;
            if (evt == -127 || evt == -126)
            {
                final boolean selected = cb.selected;
                // With strip meaning setImage's strip flag: kinds -1, -4, 1, 7 and -3 restyle only
                // child 0 without strip, and kinds 8 and 5 restyle child 0 with strip. Kind -2
                // restyles child 2 with strip, kind 2 restyles child 0 and its group without
                // strip, and kind 6 restyles the group with strip. Kind 3 restyles children 0 and
                // 1 without strip, kind 4 restyles the same two with strip, and any other kind is
                // left alone.
                if (ct != -1 && ct != -4 && ct != 1 && ct != 7 && ct != -3)
                {
                    if (ct != 8 && ct != 5)
                    {
                        if (ct == -2)
                        {
                            setImage(cb, 2, selected, true);
                        }
                        else if (ct == 2)
                        {
                            applyAll(cb);
                        }
                        else if (ct == 6)
                        {
                            applyGroup(cb, true, true);
                        }
                        else if (ct == 3)
                        {
                            applyIndexed(cb, 0, selected);
                            applyIndexed(cb, 1, selected);
                        }
                        else if (ct == 4)
                        {
                            setImage(cb, 0, selected, true);
                            setImage(cb, 1, selected, true);
                        }
                    }
                    else
                    {
                        setImage(cb, 0, selected, true);
                    }
                }
                else
                {
                    applyIndexed(cb, 0, selected);
                }
            }
            if (ct == -10 || ct == -9 || ct == -11 || ct == -12 || ct == -8 || ct == -7)
            {
                updateTimer(cb, evt, param);
            }
            if (evt == -127 && param == 1)
            {
                final FocusIndicator listener = frm.listener;
                if (listener != null)
                {
                    listener.alignTo(item);
                }
            }
            // The cast assumes that a scene with flag 2, other than scene 27, is a MenuScene. The
            // item's grandparent is passed as the drop target.
            if (evt == -127 && param == 1 && frm.hasFlag(2) && frm.sceneId != 27)
            {
                final SelectionMarker board = ((MenuScene) frm).cardSlot;
                if (board != null)
                {
                    board.onDrop(item, item.parent.parent);
                }
            }
        }
    }

    private static void
    applyDefault(final Card cb, final boolean di1)
    {
        // applyAll reaches the group path through here, with fonts chosen without strip.
        applyGroup(cb, di1, false);
    }

    private static void
    applyGroup(final Card cb, final boolean say1, final boolean mute)
    {
        final boolean selected = cb.selected;

        if (say1)
        {
            setImage(cb, 0, selected, mute);
        }

        // Child 1 must be a RadioGroup, and its own child 1 is shown only while the card is
        // enabled.
        final RadioGroup rw = ((RadioGroup) cb.childAt(1));
        rw.childAt(1).setVisible(cb.enabled);

        for (int i = ((rw.getItemCount() - 1)); i >= 0; i--)
        {
            // each card of the group takes over the state of the parent card
            final Card cb2 = rw.itemAt(i);
            cb2.setEnabled(cb.enabled);
            if (say1)
            {
                setImage(cb2, 0, selected, mute);
            }
        }

    }
    private static void
    applyAll(final Card cb)
    {
        applyDefault(cb, true);
    }

    private static void
    applyIndexed(final Card cb, final int which, final boolean sel)
    {
        setImage(cb, which, sel, false);
    }

    private static void
    updateTimer(final Card cb, final int _evt, final int param)
    {
        // Only events -125, -126 and -127, or -122 with param 1, update the tile.
        if (_evt == -125
                || _evt == -126
                || _evt == -127
                || (_evt == -122 && 1 == param))
        {
            final TileWindow cl = (TileWindow) cb.childAt(0);
            final byte ct = cb.kind;
            // An enabled card shows tile 0 when unselected, except kinds -9 and -10, which never
            // use it. Otherwise it shows tile 2 when active and tile 1 when not, so an enabled,
            // selected, inactive kind -8 shows 1. A disabled card hides the tile.
            if (cb.enabled)
            {
                if ((cb.selected == false)
                        && (ct != -9)
                        && (ct != -10))
                {
                    cl.setIndex(0);
                }
                else
                {
                    if (cb.active == true)
                    {
                        cl.setIndex(2);
                    }
                    else
                    {
                        cl.setIndex(1);
                    }
                }
                cl.setVisible(true);
            }
            else
            {
                cl.setVisible(false);
            }
        }
    }

    private static void
    setImage(final Card cb, final int _ndx,
            final boolean dec, final boolean strip)
    {

        // The font table slot is fetched and released on every call, so sber must not be used
        // after releaseSlot.
        final ResourceSlot tab = ResourceManager.getSlot(0x1B8037);
        final SaveReader sber = tab.source;
        final TextSprite entBit = (TextSprite) cb.childAt(_ndx);
        // An enabled card uses font 3 when selected; otherwise it uses font 1 with strip or font 4
        // without.
        final int variant = strip ? 1 : 4;

        Layout dec2;
        if (cb.enabled)
        {
            if (dec)
            {
                dec2 = Layout.fromObject(sber.getValue(3));
            }
            else
            {
                dec2 = Layout.fromObject(sber.getValue(variant));
            }
        }
        else
        {
            // index 2 is used while disabled
            dec2 = Layout.fromObject(sber.getValue(2));
        }

        entBit.setFont(dec2);

        ResourceManager.releaseSlot(tab);
    }
}
