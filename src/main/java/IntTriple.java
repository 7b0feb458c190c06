/**
 * Stores three ints as an int[3] in x, y, z order; copy builds a new array from the three values,
 * so changing it leaves the source untouched.
 */
public final class IntTriple {
	public static int[] create(int x, int y, int z) {
		int[] values = new int[3];
		values[0] = x;
		values[1] = y;
		values[2] = z;
		return values;
	}

	public static int getX(int[] values) {
		return values[0];
	}

	public static int getY(int[] values) {
		return values[1];
	}

	private static int getZ(int[] values) {
		return values[2];
	}

	public static int[] copy(int[] values) {
		int[] result = new int[3];
		result[0] = getX(values);
		result[1] = getY(values);
		result[2] = getZ(values);
		return result;
	}
}
