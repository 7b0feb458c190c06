/*
 * Full-screen canvas that posts key presses and releases to the game as events 1 and 2 with the
 * raw key code, and pauses or resumes the game when hidden or shown. paint sizes the renderer to
 * the display's screen bounds under the game lock, then clears needsRepaint unless a pending
 * resume asks for one more pass. pressKey and releaseKey turn platform key codes into slot numbers
 * through mapKeyCode and select that slot in the game state.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas
{
    // Static members
    /** Game instance */
    public static texasholdem09    game;

    /**
     * Static and shared; it starts true so the first frame is drawn.
     */
    public static boolean      needsRepaint = true;

    // Attributes
    /** Display */
    private GraphicsRenderer    renderer;

    public short               viewX;

    public short               viewHeight;

    public short               viewWidth;

    public short               viewY;

    public int                 lastValue;

    public GameCanvas()
    {
        super();
        renderer = (GraphicsRenderer) DisplayHolder.getDisplay();
    }

    /**
     * User key pressed
     * @param keyCode key code
     */
    public final void keyPressed(int keyCode)
    {
        game.postEventData((short) 1, keyCode);
    }

    /**
     * User key released
     * @param keyCode key code
     */
    public final void keyReleased(int keyCode)
    {
        game.postEventData((short) 2, keyCode);
    }

    /**
     * Screen repaint
     * @param graphics graphics
     */
    public final void paint(Graphics graphics)
    {
        // Bounds and graphics are set while holding texasholdem09.lock; the repaint flags are
        // updated after the lock is released.
        synchronized (texasholdem09.lock)
        {
            layout(graphics);
        }

        needsRepaint = false;

        // A pending resume keeps needsRepaint true and marks the root node dirty. Clearing the
        // flag makes this happen once per resume.
        if (game.pendingResume)
        {
            needsRepaint = true;
            texasholdem09.controller.screen.rootNode.markDirty();
            game.pendingResume = false;
        }
    }

    /**
     * Screen size changed
     * @param width width
     * @param height height
     */
    public final void sizeChanged(int width, int height)
    {
    }

    /**
     * Screen is shown
     */
    public final void showNotify()
    {
        game.resumeGame();
        game.postEvent((short) 7);
    }

    /**
     * Screen is hidden
     */
    public final void hideNotify()
    {
        game.pauseGame();
        // Set after pausing, so the game knows it was hidden.
        game.needsRestart = true;
    }

    private static int mapKeyCode(int keyCode)
    {
        // Codes are tested in order and the first match wins. Six codes map to 0, and any code not
        // listed falls through to KeyMapper.mapKey.
        if (keyCode == Constants.getNegativeOne())
        {
            return 1;
        }

        if (keyCode == Constants.getNegativeTwo())
        {
            return 2;
        }

        if (keyCode == Constants.getNegativeThree())
        {
            return 3;
        }

        if (keyCode == Constants.getNegativeFour())
        {
            return 4;
        }

        if (keyCode == Constants.getMaxLimitA())
        {
            return 9;
        }

        if (keyCode == Constants.getNegativeEight())
        {
            return 10;
        }

        if (keyCode == Constants.getFortyTwo())
        {
            return 16;
        }

        if (keyCode == Constants.getThirtyFive())
        {
            return 15;
        }

        if (keyCode == Constants.getNegativeFive())
        {
            return 7;
        }

        if (keyCode == Constants.getNegativeSix())
        {
            return 13;
        }

        if (keyCode == Constants.getNegativeSeven())
        {
            return 14;
        }

        if (keyCode == Constants.getMaxLimitD())
        {
            return 0;
        }

        if (keyCode == Constants.getMaxLimitB())
        {
            return 0;
        }

        if (keyCode == Constants.getMaxLimitG())
        {
            return 0;
        }

        if (keyCode == Constants.getMaxLimitF())
        {
            return 0;
        }

        if (keyCode == Constants.getMaxLimitC())
        {
            return 0;
        }

        if (keyCode == Constants.getMaxLimitE())
        {
            return 0;
        }

        return KeyMapper.mapKey(keyCode);
    }

    public final void pressKey(int keyCode)
    {
        // Press selects only when the slot differs from the active one; release always calls
        // selectSlot with true.
        setMode(mapKeyCode(keyCode));
    }

    public final void releaseKey(int keyCode)
    {
        forceMode(mapKeyCode(keyCode));
    }

    private void layout(Graphics graphics)
    {
        short[] bounds = DisplayHolder.getScreenBounds();
        viewX = RectUtil.getX(bounds);
        viewY = RectUtil.getY(bounds);
        viewWidth = RectUtil.getWidth(bounds);
        viewHeight = RectUtil.getHeight(bounds);
        renderer.setBounds(viewX, viewY, viewWidth, viewHeight);
        renderer.graphics = graphics;
        DisplayHolder.flush();
    }

    public static void forceMode(int mode)
    {
        texasholdem09.gameState.selectSlot(mode, true);
    }

    public final void updateScore(int newScore)
    {
        // tick gets the new value and its difference from the last one: lastValue 100 and newScore
        // 130 give tick(130, 30). lastValue starts at 0.
        MainGame.getInstance().tick(newScore, newScore - lastValue);
        lastValue = newScore;
        needsRepaint = true;
    }

    public static void setMode(int mode)
    {
        if (texasholdem09.gameState.activeSlot != mode)
        {
            texasholdem09.gameState.selectSlot(mode, false);
        }
    }
}
