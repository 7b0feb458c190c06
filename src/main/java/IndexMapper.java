/**
 * Maps an index from 0 to 24 to an entry number through a fixed table, returning -1 for anything
 * else. Several indexes share an entry, for example 0, 3 and 20 all give 1; SoundBank reads the
 * result as the entry within the bank it picks for that index.
 */
public final class IndexMapper {
	public static int mapIndex(int index) {
		byte result;
		switch (index) {
			case 0:
				result = 1;
				break;
			case 1:
				result = 0;
				break;
			case 2:
				result = 0;
				break;
			case 3:
				result = 1;
				break;
			case 4:
				result = 3;
				break;
			case 5:
				result = 2;
				break;
			case 6:
				result = 11;
				break;
			case 7:
				result = 0;
				break;
			case 8:
				result = 17;
				break;
			case 9:
				result = 7;
				break;
			case 10:
				result = 18;
				break;
			case 11:
				result = 5;
				break;
			case 12:
				result = 9;
				break;
			case 13:
				result = 16;
				break;
			case 14:
				result = 3;
				break;
			case 15:
				result = 8;
				break;
			case 16:
				result = 14;
				break;
			case 17:
				result = 13;
				break;
			case 18:
				result = 10;
				break;
			case 19:
				result = 12;
				break;
			case 20:
				result = 1;
				break;
			case 21:
				result = 6;
				break;
			case 22:
				result = 2;
				break;
			case 23:
				result = 15;
				break;
			case 24:
				result = 4;
				break;
			default:
				result = -1;
		}

		return result;
	}
}
