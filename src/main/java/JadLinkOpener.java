/**
 * Opens a link held in an encoded byte buffer. `matches` decodes the buffer and treats the literal
 * text `NULL` as "no link". Any other non-empty result is handed to a `BrowserLauncher`, whose
 * result is returned.
 */
public final class JadLinkOpener
{
    private static boolean matchWithFilter(ByteString buffer, boolean flag, BrowserLauncher browser)
    {
        // An empty buffer is refused without calling the launcher.
        if(buffer.isEmpty())
            return false;
        else
            return browser.launch(buffer, flag);
    }

    public static boolean alwaysTrue()
    {
        return true;
    }

    private static boolean matchChecked(ByteString buffer, boolean flag, BrowserLauncher browser)
    {
        return matchWithFilter(buffer, flag, browser);
    }

    public static BrowserLauncher getFilter()
    {
        GameState state = GameState.getInstance();
        // The launcher is created once and stored on the `GameState` singleton, so later calls
        // share it.
        if(state.browser == null)
            state.browser = createFilter();
        return state.browser;
    }

    private static BrowserLauncher createFilter()
    {
        return new BrowserLauncher();
    }

    public static boolean matches(ByteString buffer, boolean flag, BrowserLauncher browser)
    {
        ByteString decoded = MainGame.decodeBuffer(buffer);
        // Comparison is against the decoded text, not the raw buffer.
        if(decoded.contentEquals(StringUtil.toBuffer("NULL")))
            return false;
        else
            return matchChecked(decoded, flag, browser);
    }
}
