/**
 * Scene root whose paint only defers to SceneRoot.paint.
 */
public final class ScreenPanel extends SceneRoot
{
    public final void paint(RenderSurface sprite)
    {
        super.paint(sprite);
    }
}
