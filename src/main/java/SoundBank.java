/**
 * Looks up a sound by index across three resource slots.
 */
public final class SoundBank {
	public ResourceSlot sounds1;
	public ResourceSlot sounds2;
	public ResourceSlot sounds3;

	public final MediaInfo getSound(int index) {
		int entry = IndexMapper.mapIndex(index);
		SaveReader reader;
		// Indexes 6 to 24 read sounds1, 2 to 5 read sounds3, and the rest sounds2; index 8 reads
		// entry 17 of sounds1.
		if (isUpperRange(index)) {
			reader = sounds1.source;
		} else if (isMiddleRange(index)) {
			reader = sounds3.source;
		} else {
			reader = sounds2.source;
		}

		return MediaInfo.cast(reader.getValue(entry));
	}

	private static boolean isMiddleRange(int index) {
		if (index >= 2 && index < 6) {
			return true;
		}

		return false;
	}

	private static boolean isUpperRange(int index) {
		if (index >= 6 && index < 25) {
			return true;
		}

		return false;
	}
}
