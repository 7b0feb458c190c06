public final class ItemSelector extends DirtyIntArray
{
    public final void markDirty(int index)
    {
        GameApp app = GameApp.getInstance2();
        if(index < ScaleTable.size())
        {
            OptionsStore.setLevel(app.getSounds().valueAt(index));
            app.getRanks().handleKey(-85);
        }
    }

    public final void clearDirty()
    {
    }
}
