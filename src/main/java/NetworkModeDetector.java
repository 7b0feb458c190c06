/**
 * Turns a decoded configuration value into a numeric network mode by comparing it with fixed
 * labels.
 */
public final class NetworkModeDetector {
    public ByteString staticLabel;
    public ByteString wapLabel;
    public ByteString wapStaticLabel;
    public ByteString nullLabel;

    public NetworkModeDetector() {
        this.staticLabel = new ByteString(StringUtil.toBuffer("static"));
        this.wapLabel = new ByteString(StringUtil.toBuffer("wap"));
        this.wapStaticLabel = new ByteString(StringUtil.toBuffer("wapstatic"));
        new ByteString(StringUtil.toBuffer(""));
        this.nullLabel = new ByteString(StringUtil.toBuffer("NULL"));
    }

    /**
     * "static" gives 1, "wap" gives 2 and "wapstatic" gives 3. A value equal to the NULL label, or
     * any other text, gives 0.
     */
    public int detectMode() {
        ByteString mode = new ByteString(MainGame.decodeBuffer(StringUtil.toBuffer("MG_Impl")));
        new ByteString(MainGame.decodeBuffer(StringUtil.toBuffer("MG_Impl")));
        mode.trim();
        mode.toLowerCase();
        if (mode.contentEquals(this.nullLabel)) {
            return 0;
        } else if (mode.contentEquals(this.staticLabel)) {
            return 1;
        } else if (mode.contentEquals(this.wapLabel)) {
            // isSupported always returns true, so the fallback values 0 and 1 are never chosen.
            return isSupported() ? 2 : 0;
        } else if (mode.contentEquals(this.wapStaticLabel)) {
            return isSupported() ? 3 : 1;
        } else {
            return 0;
        }
    }

    private static boolean isSupported() {
        return true;
    }
}
