/**
 * Puts a URL on the app and shuts the app down, but only when the decoded Browser-Launch-Enabled
 * value equals "1". Returns true only if those steps completed without throwing.
 */
public final class BrowserLauncher {
   public final boolean launch(ByteString url, boolean flag) {
      String urlText = StringUtil.bufferToString(url);
      texasholdem09 app = texasholdem09.instance;
      boolean launched = false;
      String enabled = StringUtil.bufferToString(MainGame.decodeBuffer(StringUtil.toBuffer("Browser-Launch-Enabled")));
      if(enabled != null && enabled.equals("1")) {
         try {
            app.hasUrl = true;
            app.url = urlText;
            app.shutdown();
            launched = true;
         } catch (Throwable e) {
            ;
         }
      }

      return launched;
   }
}
