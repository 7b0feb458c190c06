/**
 * Menu scene that keeps a remembered selected index over a RadioGroup taken from the packet.
 * loadAssets fetches the group. updateRenderer moves the selection to an enabled item and
 * highlights it, and onEvent records a chosen item. onExit saves the group's index and drops the
 * group. selected outlives items, so the next load starts from the last choice.
 */
public class SelectionMenu extends MenuScene
{
    public int           selected;
    public RadioGroup    items;

    public SelectionMenu(int x, int y)
    {
        super(x, y);
    }

    public void updateRenderer()
    {
        super.updateRenderer();

        // An empty group leaves the selection and the listener and card slot untouched.
        if (items.getItemCount() > 0)
        {
            // skip to the next selectable item, wrapping around
            while (!items.itemAt(selected).enabled)
            {
                selected++;

                if (selected >= items.getItemCount())
                {
                    selected = 0;
                }
            }

            items.itemAt(selected).attach();
            items.selectIndexWithFlag(selected, true);

            if (listener != null)
            {
                listener.setVisible(true);
            }

            if (cardSlot != null)
            {
                cardSlot.setVisible(true);
            }
        }
    }

    public void onExit()
    {
        if (items != null)
        {
            selected = items.selectedIndex;

            // -1 means nothing was selected; storing 0 makes the next updateRenderer start from
            // the first item.
            if (selected == -1)
            {
                selected = 0;
            }

            items = null;
        }

        super.onExit();
    }

    public void loadAssets()
    {
        super.loadAssets();
        items = RadioGroup.asRadioGroup(packet.getValue(-1));
    }

    public boolean onEvent(UiComponent component, int source, int eventCode)
    {
        // Only event 0 from source -128 on this menu's own group counts as a choice. Every event
        // still goes on to the base handler.
        if (source == -128 && component == items && eventCode == 0)
        {
            selected = items.selectedIndex;
            items.itemAt(selected).setSelected(false, false);

            if (listener != null)
            {
                listener.setVisible(false);
            }

            if (cardSlot != null)
            {
                cardSlot.setVisible(false);
            }
        }

        return super.onEvent(component, source, eventCode);
    }
}
