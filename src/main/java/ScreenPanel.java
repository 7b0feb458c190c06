public final class ScreenPanel extends PlainHandler
{
    public final void paint(Sprite2 sprite)
    {
        super.paint(sprite);
    }
}
