/**
 * Fixed integers served by static getters. Several share a value: getKindFirst and getDefaultKind
 * both return 1, and getButtonWidth, getButtonHeight, getFooterHeight and getCardSize all return
 * 95.
 */
public final class Constants2
{
    public static int getKindFirst() { return 1; }
    public static int getIconWidth() { return 19; }
    public static int getRevision() { return 64; }
    public static int getPanelTop() { return 24; }
    public static int getPanelLeft() { return 39; }
    public static int getButtonWidth() { return 95; }
    public static int getButtonHeight() { return 95; }
    public static int getLabelGap() { return 14; }
    public static int getBannerWidth() { return 159; }
    public static int getBorderSize() { return 8; }
    public static int getHeaderHeight() { return 79; }
    public static int getFooterHeight() { return 95; }
    public static int getListWidth() { return 144; }
    public static int getNoneValue() { return 0; }
    public static int getScrollStep() { return 29; }
    public static int getMenuWidth() { return 169; }
    public static int getSoundCount() { return 2; }
    public static int getFontSize() { return 28; }
    public static int getPadding() { return 4; }
    public static int getSpacing() { return 2; }
    public static int getColumnCount() { return 3; }
    public static int getCellSize() { return 64; }
    public static int getRowGap() { return 14; }
    public static int getDefaultKind() { return 1; }
    public static int getTickRate() { return 51; }
    public static int getCardSize() { return 95; }
    public static int getLimit() { return 89; }
}
