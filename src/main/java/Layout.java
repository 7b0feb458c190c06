/**
 * Pairs an Operation with the FrameData it works on and passes every call through with that frame.
 * The shorter overloads fill trailing flags with true, and valuesOf measures the whole text and
 * packs the result with the operation type into a short pair.
 */
public final class Layout {
	public Operation operation;
	public FrameData frame;

	public final int getType() {
		return operation.getType();
	}

	private int runOp(byte code, boolean first, boolean second, boolean third) {
		return operation.execute(frame, code, first, second, third);
	}

	public final byte getId() {
		return operation.getId();
	}

	public final void draw(RenderSurface target, ByteString text, short x, short y, int start, int end) {
		operation.render(frame, target, text, x, y, start, end);
	}

	private int measureRange(ByteString text, int start, int end) {
		return measure(text, start, end, true);
	}

	public final int measure(ByteString text, int start, int end, boolean first) {
		return measure(text, start, end, first, true);
	}

	public final int runOp(byte code, boolean first, boolean second) {
		return runOp(code, first, second, true);
	}

	private short[] rangeFrom(ByteString text, int start) {
		return rangeValues(text, start, -1);
	}

	public final short[] valuesOf(ByteString text) {
		return rangeFrom(text, 0);
	}

	private short[] rangeValues(ByteString text, int start, int end) {
		short measured = (short) measureRange(text, start, end);
		short type = (short) getType();
		return ShortPairs.pairOf(measured, type);
	}

	/**
	 * The operation is read before the frame, so the stream must hold them in that order; a
	 * TextLayout then shares its source table with the frame and builds its lookup from it.
	 */
	public final void readFrom(SaveReader reader) {
		operation = Operation.fromObject(reader.readObject((byte) 112, true, false));
		frame = FrameData.cast(reader.readObject((byte) 37, true, false));
		if (operation instanceof TextLayout) {
			frame.table = ((TextLayout) operation).source;
			short[] lookup = frame.table.data;
			int size = frame.size();
			((TextLayout) operation).buildLookup(lookup, size);
		}

	}

	public static Layout fromObject(Object value) {
		return (Layout) value;
	}

	private int measure(ByteString text, int start, int end, boolean first, boolean second) {
		// An end of 0 short-circuits to 0; the -1 used by valuesOf still reaches the operation.
		if (end == 0) {
			return 0;
		}

		return operation.process(frame, text, start, end, first, second);
	}
}
