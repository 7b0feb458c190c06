/**
 * Keeps poker statistics: 24 lifetime stats, two sets of 9 counters and a win streak. The record
 * methods are called at game events and bump entries. Every stat write goes through setStat or
 * addStat, which do nothing while the settings' useAlt flag is set; counters go to altCounters in
 * that mode. save writes stats, counters and streak in that order, and load reads them back the
 * same way; altCounters are never saved. getStat and getCounter report some entries as percentages
 * of a base entry. onStart and onEnd both settle the career's pending amount by mode.
 */
public final class PlayerStats {
	public int[] counters;
	public int[] altCounters;
	public int[] stats = null;
	public int streak;
	
	public PlayerStats() {
		counters = null;
		altCounters = null;
		initAll();
	}
	
	public final void load(BinaryStream s) {
		// When the stream flag is false, the zeroed arrays from the constructor are kept. Loaded
		// values that are negative are stored as 0.
		if(s.flagValue) {
			int v;
			for(int i = 0; i < 24; ++i) {
				v = s.readInt();
				stats[i] = v <= 0 ? 0 : v;
			}
			for(int i = 0; i < 9; ++i) {
				v = s.readInt();
				counters[i] = v <= 0 ? 0 : v;
			}
			v = s.readInt();
			streak = v <= 0 ? 0 : v;
		}
	}
	
	public final void save(BinaryStream s) {
		for(int i = 0; i < 24; ++i) {
			s.writeInt(stats[i]);
		}
		for(int i = 0; i < 9; ++i) {
			s.writeInt(counters[i]);
		}
		s.writeInt(streak);
		// The flag is set after all ints are written; load checks it before reading.
		s.setFlag(true);
	}
	
	public final int getStat(byte stat) {
		if(isPercentStat(stat, true)) return statPercent(stat);
		return stats[stat];
	}
	
	public final int getCounter(byte key) {
		if(isPercentStat(key, false)) return counterPercent(key);
		if(isAltMode()) return altCounters[key];
		return counters[key];
	}
	
	public final void recordBuyIn() {
		GameApp app = GameApp.getInstance2();
		GameSetup cfg = app.getSettings();
		Career pp = app.getCareer();
		boolean mode2 = cfg.isMode2();
		int cost = cfg.getCostForMode();
		int score = pp.score;
		incStat((byte) 20);
		addStat((byte) 22, cost);
		// Integer division of the buy-in by the score read here. LobbyScreen.finishRound calls
		// this before spendScore, so the score still includes the buy-in.
		addStat((byte) 5, cost / score);
		if(mode2) incStat((byte) 21);
	}
	
	public final void recordHandDealt() {
		incCounter((byte) 0);
		incStat((byte) 0);
	}
	
	public final void recordFlopSeen() {
		if(!isRoundActive()) return;
		GameApp app = GameApp.getInstance2();
		PokerTable round = PokerTable.currentInstance();
		PokerPlayer track = app.getTableSession().world.dataSource.getCurrentSlot();
		incStat((byte) 2);
		incCounter((byte) 1);
		// The flop counter is split three ways, by whether the current slot is the table's
		// opponentUnit, its activeUnit or neither.
		if(round.opponentUnit == track) {
			incCounter((byte) 2);
		} else if(round.activeUnit == track) {
			incCounter((byte) 3);
		} else {
			incCounter((byte) 4);
		}
	}
	
	public final void recordRiverSeen() {
		if(!isRoundActive()) return;
		incCounter((byte) 6);
		incStat((byte) 3);
	}
	
	public final void recordFold() {
		incCounter((byte) 5);
		incStat((byte) 1);
	}
	
	public final void resetSessionCounters() {
		if(isAltMode()) {
			resetAltCounters();
		} else {
			resetCounters();
		}
	}
	
	public final void recordShowdown() {
		if(!isRoundActive()) return;
		incStat((byte) 4);
		// The low nibble of the current slot's checksum picks stats 6 to 12 for tags 3 to 9; other
		// tags count only toward stat 4.
		int lower = NibbleCodec.getLowNibble(GameApp.getInstance2().getTableSession().world.dataSource.getCurrentSlot().checksum);
		switch(lower) {
			case 3:
				incStat((byte) 6);
				break;
			case 4:
				incStat((byte) 7);
				break;
			case 5:
				incStat((byte) 8);
				break;
			case 6:
				incStat((byte) 9);
				break;
			case 7:
				incStat((byte) 10);
				break;
			case 8:
				incStat((byte) 11);
				break;
			case 9:
				incStat((byte) 12);
				break;
		}
	}
	
	public final void recordPotWon() {
		PokerPlayer track = GameApp.getInstance2().getTableSession().world.dataSource.getCurrentSlot();
		int score = track.score;
		// Pots with a score of zero or less are not recorded.
		if(score <= 0) return;
		PokerTable round = PokerTable.currentInstance();
		if(round.turnPhase == 10) {
			incCounter((byte) 8);
		}
		incCounter((byte) 7);
		incStat((byte) 13);
		addStat((byte) 23, score);
		if(getStat((byte) 15) < score) {
			setStat((byte) 15, score);
		}
		if(!isAltMode()) {
			// Stat 14 becomes the integer average of total pot score over pots won; for example,
			// 900 over 3 pots gives 300.
			setStat((byte) 14, getStat((byte) 23) / getStat((byte) 13));
		}
	}
	
	public final void onStart() {
		settleRound();
	}
	
	public final void onEnd() {
		settleRound();
	}
	
	// Tells whether the entry is reported as a percentage instead of a raw value.
	public static boolean isPercentStat(int x, boolean mode) {
		if(mode) {
			switch((byte) x) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 17:
				case 19: {
					return true;
				}
			}
			return false;
		} else {
			switch((byte) x) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8: {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Pays out by settings mode: 0 pays the pending amount, 1 pays it and tracks the streak, 2
	 * uses the prize table and 3 pays a fixed amount. Only a positive win adds its net of the
	 * buy-in to stat 16, and stat 17 is then set to equal stat 16.
	 */
	private void settleRound() {
		if(isAltMode()) return;
		GameApp app = GameApp.getInstance2();
		GameSetup c = app.getSettings();
		Career pp = app.getCareer();
		int win;
		int stored = pp.pendingAmount;
		switch(c.mode) {
			case 0:
				win = payoutDirect(stored);
				break;
			case 1:
				win = payoutStreak(stored);
				break;
			case 2:
				win = computeTimed();
				break;
			case 3:
				win = payoutJackpot(stored);
				break;
			default:
				win = 0;
				break;
		}
		if(win > 0) {
			addStat((byte) 16, win - c.getCostForMode());
		}
		pp.clearPending();
		setStat((byte) 17, getStat((byte) 16));
	}
	
	private void initAll() {
		resetStats();
		resetCounters();
		resetAltCounters();
	}
	
	private void resetCounters() {
		counters = null;
		counters = new int[9];
		for(int i = 0; i < 9; ++i) {
			counters[i] = 0;
		}
	}
	
	private void resetAltCounters() {
		altCounters = null;
		altCounters = new int[9];
		for(int i = 0; i < 9; ++i) {
			altCounters[i] = 0;
		}
	}
	
	private void resetStats() {
		stats = null;
		stats = new int[24];
		for(int i = 0; i < 24; ++i) {
			stats[i] = 0;
		}
	}
	
	/**
	 * Each percentage uses its own base: stats 1 to 4 use stat 0, stat 5 uses 20, stat 17 uses 22
	 * and stat 19 uses 21. A zero base yields 0. For example, stat 2 at 30 over stat 0 at 120
	 * gives 25.
	 */
	private int statPercent(byte stat) {
		switch(stat) {
			case 1:
			case 2:
			case 3:
			case 4: {
				if(stats[0] == 0) return 0;
				return 100 * stats[stat] / stats[0];
			}
			case 5: {
				if(stats[20] == 0) return 0;
				return 100 * stats[stat] / stats[20];
			}
			case 17: {
				if(stats[22] == 0) return 0;
				return 100 * stats[stat] / stats[22];
			}
			case 19: {
				if(stats[21] == 0) return 0;
				return 100 * stats[stat] / stats[21];
			}
			default: {
				return 0;
			}
		}
	}
	
	private int counterPercent(byte key) {
		if(isAltMode()) {
			if(altCounters[0] == 0) return 0;
			return 100 * altCounters[key] / altCounters[0];
		}
		if(counters[0] == 0) return 0;
		return 100 * counters[key] / counters[0];
	}
	
	private static boolean isAltMode() {
		GameApp app = GameApp.getInstance2();
		GameSetup c = app.getSettings();
		return c.useAlt;
	}
	
	private static boolean isRoundActive() {
		return Hand.getActive().getCurrentSlot().isActiveStatus();
	}
	
	private void setStat(byte stat, int value) {
		if(isAltMode()) return;
		stats[stat] = GameUtil.clamp(value);
	}
	
	private void addStat(byte stat, int value) {
		if(isAltMode()) return;
		stats[stat] = GameUtil.clamp(stats[stat] + value);
	}
	
	private void addCounter(byte key, int value) {
		if(isAltMode()) {
			altCounters[key] = GameUtil.clamp(altCounters[key] + value);
			return;
		}
		counters[key] = GameUtil.clamp(counters[key] + value);
	}
	
	/**
	 * Pending types 0 to 4 count toward stat 19 and look up a prize in the table for the stored
	 * casino; type 0 also counts toward stat 18.
	 */
	private int computeTimed() {
		GameSetup c = GameApp.getInstance2().getSettings();
		Career pp = GameApp.getInstance2().getCareer();
		int win = 0;
		if(pp.pendingType <= 4) {
			incStat((byte) 19);
			win = GameSetup.lookupTableRow(c.getValue(), pp.pendingType);
		}
		if(pp.pendingType == 0) {
			incStat((byte) 18);
		}
		return win;
	}
	
	private int payoutDirect(int n) {
		int result = 0;
		if(n > 0) {
			result = n;
		}
		return result;
	}
	
	// Counts consecutive wins, wrapping after three; any loss resets the streak.
	private int payoutStreak(int n) {
		int result = 0;
		if(n > 0) {
			result = n;
			streak++;
			if(streak >= 3) {
				streak = 0;
			}
		} else {
			streak = 0;
		}
		return result;
	}
	
	private int payoutJackpot(int n) {
		int result = 0;
		if(n > 0) {
			result = 1000000;
		}
		return result;
	}
	
	private void incStat(byte stat) {
		addStat(stat, 1);
	}
	
	private void incCounter(byte key) {
		addCounter(key, 1);
	}
	
}
