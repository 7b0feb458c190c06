/**
 * Supplies fixed int values through static getters rather than fields, so every use is a method
 * call. Eight getters return -1 through -8, seven return Integer.MAX_VALUE, and the rest return
 * small positive numbers, with 16 available from two getters.
 */
public final class Constants
{
    public static int getNegativeOne() { return -1; }
    public static int getNegativeTwo() { return -2; }
    public static int getNegativeThree() { return -3; }
    public static int getNegativeFour() { return -4; }
    public static int getNegativeFive() { return -5; }
    public static int getNegativeSix() { return -6; }
    public static int getNegativeSeven() { return -7; }
    public static int getNegativeEight() { return -8; }
    public static int getFortyTwo() { return 42; }
    public static int getThirtyFive() { return 35; }
    // key codes this device does not have
    public static int getMaxLimitA() { return Integer.MAX_VALUE; }
    /**
     * B through G return the same value as A, so callers cannot tell these limits apart by value.
     */
    public static int getMaxLimitB() { return Integer.MAX_VALUE; }
    public static int getMaxLimitC() { return Integer.MAX_VALUE; }
    public static int getMaxLimitD() { return Integer.MAX_VALUE; }
    public static int getMaxLimitE() { return Integer.MAX_VALUE; }
    public static int getMaxLimitF() { return Integer.MAX_VALUE; }
    public static int getMaxLimitG() { return Integer.MAX_VALUE; }
    public static int getTen() { return 10; }
    public static int getHundred() { return 100; }
    public static int getOneHundredSeventySix() { return 176; }
    public static int getTwoHundredEight() { return 208; }
    public static int getTwelve() { return 12; }
    public static int getSixteen() { return 16; }
    /**
     * Returns the same value as getSixteen, but the two are separate methods, so changing one
     * leaves the other as it is.
     */
    public static int getSixteenAlt() { return 16; }
}
