// The language list (scene 7 at first start, 14 from the options). Its items, in LanguageTable order, close it
// with -90; the language of the item chosen is applied first and kept (it wins over the locale at the next start).
public final class LanguageScreen extends SelectionMenu
{
    public LanguageScreen(int sceneId, int typeId)
    {
        super(sceneId, typeId);
    }

    public final boolean checkSetting(int command)
    {
        // items.selectedIndex must be 0..4. The level is set, stored and applied before the
        // superclass closes the list.
        if (command == -90)
        {
            short level = GameApp.getInstance2().getLanguageTable().valueAt(items.selectedIndex);
            OptionsStore.setLevel(level);
            OptionsStore.storeLevel(level);
            GameApp.getInstance2().getSaveStore().applySetting(0);
        }
        return super.checkSetting(command);
    }
}
