/*
 * Uses a Vector of SaveReader entries as a queue; enqueue marks each entry ready before appending
 * it.
 */
import java.util.Vector;

public final class ActorList {
	public static Vector getList() {
		return VectorUtils.newVector();
	}

	public static void remove(SaveReader id, Vector states) {
		VectorUtils.remove(id, states);
	}

	public static void recycleAll(Vector states) {
		// Drains from the head: each entry that reports done after restore() is removed and the
		// next one is tried, and the first unfinished entry stops the pass.
		while (!VectorUtils.isEmpty(states)) {
			SaveReader tmp = VectorUtils.get(0, states);
			tmp.restore();
			if (tmp.isDone()) {
				VectorUtils.remove(tmp, states);
			} else {
				break;
			}
		}
	}

	public static void enqueue(SaveReader saveId, Vector states) {
		saveId.markReady();
		VectorUtils.add(saveId, states);
	}
}
