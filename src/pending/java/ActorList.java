import java.util.Vector;

public final class ActorList {
	public static Vector getList() {
		return ReaderVectorUtil.newVector();
	}

	public static void addItem(SaveReader id, Vector states) {
		ReaderVectorUtil.remove(id, states);
	}

	public static void recycleAll(Vector states) {
		while (!ReaderVectorUtil.isEmpty(states)) {
			SaveReader tmp = ReaderVectorUtil.get(0, states);
			tmp.restore();
			if (tmp.isDone()) {
				ReaderVectorUtil.remove(tmp, states);
			} else {
				break;
			}
		}
	}

	public static void removeItem(SaveReader saveId, Vector states) {
		saveId.markReady();
		ReaderVectorUtil.add(saveId, states);
	}
}
