/**
 * Treats a two-element short array as a pair: newPair allocates one, pairOf fills both slots, and
 * copyPair builds a new array from the values, so changes to the copy leave the source unchanged.
 */
public final class ShortPairs {
  public static short getFirst(short[] pair) {
    return pair[0];
  }

  public static short getSecond(short[] pair) {
    return pair[1];
  }

  public static void setFirst(short value, short[] pair) {
    pair[0] = value;
  }

  public static void setSecond(short value, short[] pair) {
    pair[1] = value;
  }

  public static short[] newPair() {
    return new short[2];
  }

  public static short[] pairOf(short first, short second) {
    short[] values = newPair();
    setFirst(first, values);
    setSecond(second, values);
    return values;
  }

  public static short[] copyPair(short[] pair) {
    return pairOf(getFirst(pair), getSecond(pair));
  }
}
