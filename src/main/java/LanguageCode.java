public final class LanguageCode extends TesterCode
{
    public final void markDirty(int index)
    {
        GameApp app = GameApp.getInstance2();
        if(index < LanguageTable.size())
        {
            OptionsStore.setLevel(app.getSounds().valueAt(index));
            app.getRanks().handleKey(-85);
        }
    }

    public final void clearDirty()
    {
    }
}
