/**
 * Compares packed 4-bit field values. The low nibble holds a tag, and compareField orders two
 * values by tag first, then field by field for as many fields as fieldLength gives for that tag,
 * returning 1, -1 or 0. For example, tag 6 compares two fields, at bits 4 to 7 and 8 to 11.
 */
public final class NibbleCodec {
	
	public static byte getLowNibble(int value) {
		return (byte) (value & 0x0F);
	}
	
	// Field n is stored in the nibble above the tag nibble, at bits (n + 1) * 4.
	public static int packField(byte nibble, int index, int value) {
		int shift = (index + 1) * 4;
		return value & ~(15 << shift) | BitHelper.lowNibble(nibble) << shift;
	}
	
	private static byte unpackField(short field, int value) {
		int shift = (field + 1) * 4;
		int nibble = value & 0x0F << shift;
		return (byte) (nibble >> shift);
	}
	
	public static short compareField(int left, int right) {
		byte leftTag = getLowNibble(left);
		byte rightTag = getLowNibble(right);
		if(leftTag > rightTag) return 1;
		if(leftTag < rightTag) return -1;
		short len = fieldLength(leftTag);
		for(short i = 0; i < len; ++i) {
			byte lv = BitHelper.lowNibble(unpackField(i, left));
			byte rv = BitHelper.lowNibble(unpackField(i, right));
			if(lv > rv) return 1;
			if(lv < rv) return -1;
		}
		return 0;
	}
	
	private static short fieldLength(int tag) {
		switch(getLowNibble(tag)) {
			case 0: return 5;
			case 1: return 4;
			case 2: return 3;
			case 3: return 3;
			case 4: return 1;
			case 5: return 5;
			case 6: return 2;
			case 7: return 2;
			case 8: return 1;
			case 9: return 1;
		}
		// Tags above 9 have no fields, so two such values with equal tags compare as 0.
		return 0;
	}
}
