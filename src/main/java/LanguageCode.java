/**
 * Stores the language-table value at the given index as the options level, then sends key code -85
 * to the command handler; indexes at or past the table size do nothing.
 */
public final class LanguageCode extends TesterCode
{
    public final void markDirty(int index)
    {
        GameApp app = GameApp.getInstance2();
        if(index < LanguageTable.size())
        {
            OptionsStore.setLevel(app.getLanguageTable().valueAt(index));
            app.getCommandHandler().handleKey(-85);
        }
    }

    public final void clearDirty()
    {
    }
}
