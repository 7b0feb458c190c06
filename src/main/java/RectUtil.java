/**
 * Static helpers for rectangles stored as short[4], with overlap and containment tests on separate
 * coordinates.
 */
public final class RectUtil {
    // 0: x
    // 1: y
    // 2: width
    // 3: height

    public static short getX(short[] rect) {
        return rect[0];
    }

    public static short getY(short[] rect) {
        return rect[1];
    }

    public static short getWidth(short[] rect) {
        return rect[2];
    }

    public static short getHeight(short[] rect) {
        return rect[3];
    }

    /**
     * Edges are exclusive, so touching rectangles do not overlap; for example, a base from 0 with
     * width 10 and an other starting at 10 give false. The sums are computed as int.
     */
    public static boolean overlaps(short baseLeft, short baseTop, short baseWidth, short baseHeight, short otherLeft, short otherTop, short otherWidth, short otherHeight) {
        boolean overlaps;
        int baseRight;
        int baseBottom;
        int otherRight;
        int otherBottom;

        overlaps = false;
        baseRight = baseLeft + baseWidth;
        baseBottom = baseTop + baseHeight;
        otherRight = otherLeft + otherWidth;
        otherBottom = otherTop + otherHeight;

        if ((otherRight > (int) baseLeft) && (otherBottom > (int) baseTop)
            && (baseRight > (int) otherLeft) && (baseBottom > (int) otherTop)) {
            overlaps = true;
        }
        return overlaps;
    }

    /**
     * Uses the last pixel on each side inclusively; for example, outer 0,0,10,10 and inner 5,5,5,5
     * give right 9 ≤ 9 and bottom 9 ≤ 9, so the result is true.
     */
    public static boolean contains(short outerLeft, short outerTop, short outerWidth, short outerHeight, short innerLeft, short innerTop, short innerWidth, short innerHeight) {
        boolean contains;
        int innerRight;
        int innerBottom;

        contains = false;
        if ((innerLeft >= outerLeft) && (innerTop >= outerTop)) {
            innerRight = (short) (innerLeft + innerWidth - 1);
            if (innerRight <= (short) (outerLeft + outerWidth - 1)) {
                innerBottom = (short) (innerTop + innerHeight - 1);
                if (innerBottom <= (short) (outerTop + outerHeight - 1)) {
                    contains = true;
                }
            }
        }
        return contains;
    }

    /**
     * Each call allocates a new array in the x, y, width, height order.
     */
    public static short[] makeRect(short x, short y, short width, short height) {
        short[] rect;

        rect = new short[4];
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
        return rect;
    }
}
