/**
 * Packs two booleans into a mode field held in bits 16 to 18 (mask 458752) and sets bits 19 and 20
 * through withFlags. makeFlags produces the field, and isTypeA and isTypeB read it back via
 * getMode.
 */
public final class FlagBits {
  /**
   * True when the mode field equals makeFlags' value for both flags or for a alone.
   */
  public static boolean isTypeA(int n) {
    boolean a = false;
    int mode = getMode(n);
    if (mode == 196608 || mode == 131072) {
      a = true;
    }
    return a;
  }

  public static boolean isTypeB(int n) {
    boolean a = false;
    int mode = getMode(n);
    if (mode == 196608 || mode == 65536) {
      a = true;
    }
    return a;
  }

  /**
   * Both true gives 196608, only a gives 131072, only b gives 65536, neither gives 0; the result
   * can be stored with withMode.
   */
  public static int makeFlags(boolean a, boolean b) {
    Debug.increment();
    int i = 0;
    if (a || b) {
      if (a && b) {
        i = 196608;
      } else if (a && !b) {
        i = 131072;
      } else if (!a && b) {
        i = 65536;
      }
    }
    return i;
  }

  public static int withMode(int value, int mode) {
    Debug.increment();
    value = value & ~(458752) | mode;
    return value;
  }

  public static int getMode(int value) {
    Debug.increment();
    value &= 458752;
    return value;
  }

  public static int highBits(int value) {
    Debug.increment();
    value >>>= 16;
    return value;
  }

  /**
   * -1572865 is the complement of bits 19 and 20, so both are cleared before flags is ORed in and
   * all other bits are kept.
   */
  private static int withoutMode(int value, int flags) {
    Debug.increment();
    return (value & -1572865) | flags;
  }

  public static int withFlags(int value, boolean first, boolean second) {
    int flags;
    if (first) {
      flags = 524288;
    } else {
      flags = 0;
    }
    if (second) {
      flags |= 1048576;
    }
    return withoutMode(value, flags);
  }

  public static short maxValue() {
    Debug.increment();
    return (short) 255;
  }
}
