/**
 * Holds 52 card bytes, each merging a rank nibble with a suit value, stored at rank times four
 * plus suit. shuffle swaps each position with one a random offset ahead; drawCard reads
 * sequentially, and shuffle does not reset nextIndex.
 */
public final class Deck {
	public ByteList cards = new ByteList();
	public int nextIndex;

	public final byte drawCard() {
		return cards.getByte(nextIndex++);
	}

	public Deck() {
		reset();
	}

	private void reset() {
		nextIndex = 0;
		cards.clear();
		cards.setSize(52);

		for (int rank = 0; rank < 13; ++rank) {
			for (int suit = 0; suit < 4; ++suit) {
				byte card = BitHelper.mergeNibble((byte) rank, NibbleUtil.combine((byte) suit, (byte) 0));
				cards.setByte(card, rank * 4 + suit);
			}
		}

	}

	public final void shuffle() {
		for (int i = 0; i < 52; ++i) {
			int other = i + MathUtil.randomShort((short) 0, (short) (52 - i - 1));
			byte card = cards.getByte(i);
			cards.setByte(cards.getByte(other), i);
			cards.setByte(card, other);
		}

	}
}
