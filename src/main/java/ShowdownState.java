/**
 * Runs the showdown as a state machine held in state. State 0 checks whether rows remain and state
 * 1 shows the current row total on the overlay. State 2 calls context.terminate once per seat and
 * state 3 waits. State 4 gathers the best seats of row cursor-1 into selected, and state 5 pays
 * them and updates the seat panels. State 6 clears the overlay and returns to 0, and state 7 ends.
 * distributeValue lowers the cursor on each pass, so the loop works through the rows from the
 * highest downward. applyPending advances one step per call, reset fast-forwards, and save and
 * load store state and selected.
 */
public final class ShowdownState extends ActionBase {

	public byte state;
	public PlayerList selected;
	public boolean changed;
	public boolean ready;

	/**
	 * Steps until state reaches 4, 5 or 7. A state already at 5 is first moved past it so that its
	 * payout runs. resumeIfNeeded marks the screen busy beforehand, so in that case state 5 pays
	 * without calling setItem or setData on the panels.
	 */
	public final void reset() {
		this.refreshGame();
		if (this.state == 5) {
			this.advanceIfReady();			
		}
		for (; this.state != 7&&this.state != 5&&this.state != 4; this.advanceIfReady()) {
			;
		}
		super.reset();
	}

	public ShowdownState(final StateManager context) {
		super(context);
		this.state = -1;
		this.selected = new PlayerList();
	}

	public final byte getKind() {
		return 7;
	}

	/**
	 * On first entry (state -1, set by onEnter), it queues action 19 unless all active seats are
	 * paused, starts at state 0 and records the showdown in player stats. Otherwise it
	 * fast-forwards through reset and then recomputes ready.
	 */
	public final void resumeIfNeeded() {
		this.screen.dirtyFlag = false;

		this.game.refreshStatus();

		this.ready = this.screen.dataSource.allSlotsFlagged();
		if (this.state == -1) {
			if (!this.ready) {
				this.queueAction((byte) 19);
			}
			this.setState((byte) 0);
			GameApp.getInstance2().getPlayerStats().recordShowdown();
		} else {
			this.screen.setBusy(true);
			this.reset();
			this.ready = this.screen.dataSource.allSlotsFlagged();
		}
	}

	public final void onEnter() {
		this.setState((byte) -1);
	}

	/**
	 * n goes to setHeight. setState passes -1, and step passes values from 0 to 1000.
	 */
	private void setStateWithDelay(final byte state, final int n) {
		this.state = state;
		this.setHeight(n);
	}

	private void setState(final byte b) {
		this.setStateWithDelay(b, -1);
	}

	public final void applyPending(final int n, final int n2) {
		this.advanceIfReady();
		super.applyPending(n, n2);
	}

	/**
	 * Only state 7 makes step return true, and that sets pending 8.
	 */
	private void advanceIfReady() {
		if (this.step()) {
			this.setPending((byte) 8);
		}
	}

	private boolean step() {
		final boolean b = false;
		final SeatPanels board = this.game.renderer2;
		final TableSeats dataSource = this.screen.dataSource;
		final int slotCount = dataSource.slotCount;
		switch (this.state) {
		case 0: {
			this.changed = false;
			board.updateAll();
			board.clearSelection();
			// cursor counts the rows still unpaid; 0 means every row is done.
			if (dataSource.cursor > 0) {
				this.setStateWithDelay((byte) 1, 600);
				break;
			}
			this.setStateWithDelay((byte) 7, 1000);
			this.game.refreshStatus();
			break;
		}
		case 1: {
			this.game.overlay.setValue(dataSource.rowTotal(dataSource.cursor - 1));
			this.setState((byte) 2);
			break;
		}
		case 2: {
			for (int i = 0; i < slotCount; ++i) {
				this.context.terminate();
			}
			this.setState((byte) 3);
			break;
		}
		case 3: {
			// Stays in state 3 until every active seat is paused or the screen has a pending
			// sound.
			if (!this.ready && !this.screen.hasPendingSound()) {
				break;
			}
			this.setState((byte) 4);
			break;
		}
		case 4: {
			this.ready = dataSource.allSlotsFlagged();
			dataSource.collectGroups(this.selected, dataSource.cursor - 1);
			this.queueAction((byte) 12);
			this.setState((byte) 5);
			break;
		}
		case 5: {
			int height = 0;
			// When the screen is busy, only the amounts move. Otherwise, each winner other than
			// the default seat gets a panel update, and changed selects 250 here and 500 in state
			// 6 instead of 0.
			if (!this.screen.busy) {
				final byte defaultSlot = TableSeats.defaultSlot();
				for (int j = 0; j < this.selected.size(); ++j) {
					final PokerPlayer track = this.selected.get(j);
					final byte index = dataSource.indexOf(track);
					if (index != defaultSlot) {
						board.setItem(index, true, track.count, true);
						this.changed = true;
					}
				}
				dataSource.distributeValue(this.selected, dataSource.cursor - 1);
				for (int k = 0; k < this.selected.size(); ++k) {
					final PokerPlayer track2 = this.selected.get(k);
					board.setData(dataSource.indexOf(track2), track2);
				}
				if (this.changed) {
					height = 250;
				}
			} else {
				dataSource.distributeValue(this.selected, dataSource.cursor - 1);
			}
			this.setStateWithDelay((byte) 6, height);
			this.selected.clear();
			break;
		}
		case 6: {
			int n;
			if (this.changed) {
				n = 500;
			} else {
				n = 0;
			}
			this.game.overlay.setValue(0);
			this.setStateWithDelay((byte) 0, n);
			break;
		}
		case 7: {
			return true;
		}
		}
		return b;
	}

	public final void load(final BinaryStream binaryStream) {
		final TableSeats slotGroup = this.context.hand;
		this.state = binaryStream.readByte();
		final byte byte1 = binaryStream.readByte();
		for (byte b = 0; b < byte1; ++b) {
			this.selected.add(slotGroup.getSlot(binaryStream.readByte()));
		}
		// Skips the zero padding that save writes after the indices.
		for (int slotCount = slotGroup.slotCount, i = byte1; i < slotCount; ++i) {
			binaryStream.readByte();
		}
	}

	/**
	 * Layout: a state byte, a count byte, that many seat indices, then zero bytes up to slotCount.
	 * The block is therefore always slotCount + 2 bytes; for example, 5 seats with 2 selected
	 * write 2 + 2 + 3 = 7 bytes.
	 */
	public final void save(final BinaryStream binaryStream) {
		final TableSeats slotGroup = this.context.hand;
		final byte size = (byte) this.selected.size();
		binaryStream.writeByte(this.state);
		binaryStream.writeByte(size);
		for (byte b = 0; b < size; ++b) {
			binaryStream.writeByte(slotGroup.indexOf(this.selected.get(b)));
		}
		for (int slotCount = slotGroup.slotCount, i = size; i < slotCount; ++i) {
			binaryStream.writeByte((byte) 0);
		}
	}
}
