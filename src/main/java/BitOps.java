/**
 * Static integer helpers for shifts, masks, arithmetic and comparisons, used as plain functions.
 * scaleShift multiplies in 64 bits before shifting right, so a 16.16 product keeps its high bits:
 * 2.0 times 3.0, 0x20000 and 0x30000, gives 0x60000. divShifted widens before shifting left, so
 * divShifted(2, 8, 3) is 768 / 2 = 384, which is 1.5 in 8.8. alignDown clears the low n bits, so
 * alignDown(4, 37) is 32.
 */
public final class BitOps {
    // Fixed-point helpers (8.8 and 16.16). The binary ones take the divisor,
    // subtrahend, shift count or threshold first, as the call sites pass them;
    // shiftLeft alone takes the value first.
    public static int zero() {
        return 0;
    }

    public static int identity(int v) {
        return v;
    }

    public static int[] newZeroArray(int n) {
        return new int[n];
    }

    public static int bitMask(int n) {
        return 1 << n;
    }

    public static int shiftLeft(int v, int n) {
        return v << n;
    }

    public static int shiftRight(int n, int v) {
        return v >> n;
    }

    public static int alignDown(int n, int v) {
        return (v >> n) << n;
    }

    public static int add(int a, int b) {
        return a + b;
    }

    public static int subtract(int b, int a) {
        return a - b;
    }

    public static int multiply(int a, int b) {
        return a * b;
    }

    public static int divide(int d, int v) {
        return v / d;
    }

    public static int scaleShift(int a, int n, int b) {
        return (int) (((long) a * b) >> n);
    }

    public static int divShifted(int d, int n, int v) {
        return (int) (((long) v << n) / d);
    }

    public static boolean greaterThan(int limit, int v) {
        return v > limit;
    }

    public static boolean lessThan(int limit, int v) {
        return v < limit;
    }

    public static boolean atLeast(int limit, int v) {
        return v >= limit;
    }

    public static boolean equalTo(int a, int b) {
        return a == b;
    }
}
