/**
 * Sets the career score to the given value: spends the whole current score, adds the new one, then
 * clears previous.
 */
public final class BankrollCode extends TesterCode {
	public final void markDirty(int score) {
		Career stats = GameApp.getInstance2().getCareer();
		stats.spendScore(stats.score);
		stats.addScore(score);
		stats.clearPrevious();
	}

	public final void clearDirty() {
	}
}
