// The language list (scene 7 at first start, 14 from the options). Its items, in ScaleTable order, close it
// with -90; the language of the item chosen is applied first.
public final class LevelScreen extends SelectionMenu
{
    public LevelScreen(int sceneId, int typeId)
    {
        super(sceneId, typeId);
    }

    public final boolean checkSetting(int command)
    {
        if (command == -90)
        {
            OptionsStore.setLevel(GameApp.getInstance2().getSounds().valueAt(items.selectedIndex));
        }
        return super.checkSetting(command);
    }
}
