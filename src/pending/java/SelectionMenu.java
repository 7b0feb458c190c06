public class SelectionMenu extends TimedScene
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

        if (items.getItemCount() > 0)
        {
            // skip to the next selectable item, wrapping around
            while (!items.itemAt(selected).locked)
            {
                selected++;

                if (selected > items.getItemCount())
                {
                    selected = 0;
                }
            }

            items.itemAt(selected).select();
            items.selectIndexWithFlag(selected, true);

            if (effects != null)
            {
                effects.setVisible(true);
            }

            if (hint != null)
            {
                hint.setVisible(true);
            }
        }
    }

    public void onExit()
    {
        if (items != null)
        {
            selected = items.selectedIndex;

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
        items = RadioGroup.cast3(PhaseController.makeNone(-1));
    }

    public boolean onEvent(UiComponent component, int source, int eventCode)
    {
        if (source == -128 && component == target && eventCode == 0)
        {
            selected = items.selectedIndex;
            items.itemAt(selected).setFlags(false, false);

            if (effects != null)
            {
                effects.setVisible(false);
            }

            if (hint != null)
            {
                hint.setVisible(false);
            }
        }

        return super.onEvent(component, source, eventCode);
    }
}
