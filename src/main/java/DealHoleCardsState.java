/**
 * Deals two passes round the table, animating each seat's panel in turn. resumeIfNeeded primes a
 * fresh state by ending the turn and starting from the dealer. Each applyPending call runs one
 * advance step, while reset runs them all. After the second pass the phase becomes 0, and onIdle
 * then sets pending code 4.
 */
public final class DealHoleCardsState extends ActionBase {
	public byte phase = -1;
	public int counter;
	public PokerPlayer target;

	public DealHoleCardsState(StateManager mgr) {
		super(mgr);
	}

	public void reset() {
		// advance acts only in phase -1, so this loop ends once both passes have set phase 0.
		while (phase != 0) {
			advance();
		}
		super.reset();
	}

	public byte getKind() { return (byte) 3; }

	public void resumeIfNeeded() {
		game.update();
		if (phase == -1) {
			context.endTurn();
			target = context.dealer;
			counter = 0;
		}
	}

	public void onEnter() {
		setPhase((byte) -1);
		SeatPanels itemBoard = game.renderer2;
		int slotCount = screen.getSlotCount();
		// Copies the first two bufferB bytes of each seat onto its panel before dealing.
		for (int j = 0; j < slotCount; j++) {
			byte[] sc = screen.dataSource.getSlot((byte) j).bufferB;
			itemBoard.getItem((byte) j).setSlotValues(sc[0], sc[1]);
		}
		// With tester entry 15 set, every active seat's panel gets state change 0; otherwise only
		// the default slot's panel does.
		if (GameApp.getInstance2().getTesterCodeTable().getEntry(15).dirty) {
			TableSeats group = screen.dataSource;
			for (int si = 0; si < slotCount; si++) {
				if (group.getSlot((byte) si).isActiveStatus()) {
					itemBoard.getItem((byte) si).onStateChange((byte) 0, false);
				}
			}
		} else {
			itemBoard.getItem(TableSeats.defaultSlot()).onStateChange((byte) 0, false);
		}
	}

	public void readState(BinaryStream s) { phase = s.readByte(); }

	public void writeState(BinaryStream s) { s.writeByte(phase); }

	private void setPhase(byte newPhase, int frames) {
		this.phase = newPhase;
		setHeight(frames);
	}

	private void setPhase(byte newPhase) { setPhase(newPhase, -1); }

	private void advance() {
		byte newPos = -1;
		SeatPanels itemBoard = game.renderer2;
		TableSeats group = screen.dataSource;
		byte flagIdx = group.indexOf(context.dealer);
		if (this.phase != -1) return;
		// counter counts passes: the first pass uses animation state 3 and the second 4. Seats
		// with status zero are skipped without a delay.
		if (counter < 2) {
			target = group.getNextSlot(target);
			if (!target.isStatusZero()) {
				newPos = group.indexOf(target);
				SeatPanel scene = itemBoard.getItem(newPos);
				if (counter == 0) {
					scene.applyAnimState((byte) 3);
				} else {
					scene.applyAnimState((byte) 4);
				}
				setHeight(203);
			}
			// Dealing to the dealer's own seat ends a pass, so each pass starts at the seat after
			// the dealer.
			if (newPos == flagIdx) { counter++; return; }
		} else {
			setPhase((byte) 0);
		}
	}

	private void onIdle() {
		switch (phase) {
			case 0: setPending((byte) 4); break;
			default: break;
		}
	}

	public void applyPending(int dir, int step) {
		advance();
		onIdle();
		super.applyPending(dir, step);
	}
}
