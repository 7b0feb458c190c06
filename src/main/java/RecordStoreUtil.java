/*
 * Keeps one byte array per named record store: a write deletes the store and recreates it with a
 * single record, and a read returns the record just below getNextRecordID, the last one added.
 * Every exception is caught: failed reads give null, failed writes -1, failed size queries 0.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {

	public static int writeRecord(ByteString name, byte[] data, int length) {
		// On success the result is data.length, the full array size, whatever length was written.
		byte[] b = accessRecord(name, data, length, true);
		if (b == null) {
			return -1;
		}
		return b.length;
	}

	public static byte[] readRecord(ByteString name) {
		return accessRecord(name, null, 0, false);
	}

	public static int getRecordSize(ByteString name) {
		javax.microedition.rms.RecordStore r = null;
		// 0 is returned both for an empty record and when the store cannot be opened.
		int len = 0;
		try {
			r = RecordStore.openRecordStore(StringUtil.bufferToString(name), false);
			int id = r.getNextRecordID();
			len = r.getRecordSize(id - 1);
		} catch (Exception e) {
		}
		try {
			if (r != null) {
				r.closeRecordStore();
			}
		} catch (Exception e) {
		}
		return len;
	}

	public static boolean hasRecord(ByteString name) {
		// Opens without creating; the store counts as present unless opening or closing throws.
		boolean exists = true;
		javax.microedition.rms.RecordStore r = null;
		try {
			r = RecordStore.openRecordStore(StringUtil.bufferToString(name), false);
		} catch (Exception e) {
			exists = false;
		}
		try {
			if (r != null) {
				r.closeRecordStore();
			}
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}

	private static byte[] accessRecord(ByteString name, byte[] data, int length, boolean writeFlag) {
		byte[] result = null;
		String sname = StringUtil.bufferToString(name);
		RecordStore r = null;
		// Deleting first leaves the new record as the only one, so getNextRecordID minus 1 finds
		// it on a later read.
		if (writeFlag) {
			try {
				RecordStore.deleteRecordStore(sname);
			} catch (Exception e) {
			}
		}
		try {
			r = RecordStore.openRecordStore(sname, writeFlag);
			if (writeFlag) {
				// A length of -1 writes the whole array.
				if (length == -1) {
					length = data.length;
				}
				r.addRecord(data, 0, length);
			} else {
				int id = r.getNextRecordID();
				data = r.getRecord(id - 1);
			}
			result = data;
		} catch (Exception e) {
			if (writeFlag) {
				result = null;
			}
		}
		try {
			if (r != null) {
				r.closeRecordStore();
			}
		} catch (Exception e) {
		}
		return result;
	}

}
