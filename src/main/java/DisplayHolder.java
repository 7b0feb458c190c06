/**
 * 当前显示帧的持有者
 * 
 */
public final class DisplayHolder {
	/**
	 * flush and getScreenBounds dereference this, so create must already have produced a surface.
	 */
	public static RenderSurface display;

	/**
	 * 创建当前显示帧
	 */
	private static boolean createDisplay(int[] colors) {
		final RenderSurface s = RenderSurface.create(colors);
		DisplayHolder.display = null;
		DisplayHolder.display = s;

		// The old surface is replaced even when the new one is null; the result tells whether a
		// surface is now held.
		return DisplayHolder.display != null;
	}

	/**
	 * 释放当前帧的屏幕图片资源
	 */
	public static void flush() {
		DisplayHolder.display.dispose();
	}

	public static RenderSurface getDisplay() {
		return DisplayHolder.display;
	}

	public static boolean create(int[] colors) {
		return DisplayHolder.createDisplay(colors);
	}

	public static short[] getScreenBounds() {
		return DisplayHolder.display.bounds;
	}
}
