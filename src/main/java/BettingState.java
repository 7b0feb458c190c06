/**
 * Runs one betting round as a byte-coded phase machine. runPhaseLogic makes one step per call, and
 * checkDone wraps it so finishMove fires once, on the step where phase 11 sets done; applyPending
 * and reset drive those steps. Computer players go 0→1→2→5→0: they act, flag their panel, then
 * advance the context. Otherwise a player that can act applies its move and waits in 3 until the
 * board is idle, then locks in 4 until onConfirm moves it to 5. startWait, back and cancel enter
 * 10, 8 and 9, which all end in 3. A finished round reaches 11 directly or through 6 and 7.
 */
public final class BettingState extends ActionBase {
	public byte phase = -1;
	public PokerPlayer target;
	/**
	 * Set in phase 1 from the screen's checks on the acting player; phase 2 queues action 7 for
	 * flagA, or action 8 for flagB only when flagA is clear.
	 */
	public boolean flagA, flagB;
	/**
	 * True when the current player could act on context.turnPhase in phase 0 or 1; stepOnce fires
	 * the cached view's event while either phase is left with it false.
	 */
	public boolean moved;
	/**
	 * Set by phase 11; stops checkDone from stepping again or calling finishMove twice, until
	 * onEnter clears it.
	 */
	public boolean done;

	public BettingState(StateManager mgr) {
		super(mgr);
	}

	public byte getKind() { return (byte) 4; }

	public void resumeIfNeeded() {
		// A fresh state starts at 0, or jumps to 11 if the round is already over; a restored state
		// in an active phase is fast-forwarded by reset with the screen marked busy.
		if (phase == -1) {
			if (!context.roundOver) {
				setPhase((byte) 0);
			} else {
				setPhase((byte) 11);
			}
		} else if (isActive()) {
			screen.setBusy(true);
			reset();
		}
		game.update();
		super.resumeIfNeeded();
	}

	public void onEnter() {
		game.renderer2.propagate((byte) 6);
		setPhase((byte) -1);
		done = false;
	}

	public void readState(BinaryStream s) {
		// Field order must match writeState; target, moved and done are not stored.
		phase = s.readByte();
		flagA = s.readBool();
		flagB = s.readBool();
	}

	public void writeState(BinaryStream s) {
		s.writeByte(phase);
		s.writeBool(flagA);
		s.writeBool(flagB);
	}

	private void setPhase(byte newPhase, int frames) {
		this.phase = newPhase;
		setHeight(frames);
	}

	private void setPhase(byte newPhase) {
		setPhase(newPhase, -1);
	}

	private boolean isActive() {
		// Phases 3, 4 and 11 stop reset's stepping loop: 3 waits for the board, 4 for the player's
		// confirm, 11 ends the round.
		if (phase == 11) return false;
		if (phase == 4) return false;
		if (phase == 3) return false;
		return true;
	}

	public boolean requestStart(int acquire) {
		// No new start is accepted while waiting in phase 3 or 4.
		if (phase == 4) return false;
		if (phase == 3) return false;
		return super.requestStart(acquire);
	}

	public void startWait() {
		setPhase((byte) 10, 500);
	}

	public void cancel() {
		setPhase((byte) 9);
	}

	public void back() {
		setPhase((byte) 8);
	}

	private void checkDone() {
		// done is checked before and after the step, so finishMove runs exactly once, on the step
		// that reaches phase 11.
		if (done) return;
		runPhaseLogic();
		if (done) {
			finishMove();
		}
	}

	private void releaseTarget() {
		byte d1 = screen.dataSource.indexOf(target);
		game.renderer2.pauseItem(d1);
	}

	private void stepOnce() {
		checkDone();
		if ((phase == 1 || phase == 0) && !moved) {
			screen.cachedView.onEvent(0, 0);
		}
	}

	// advances the phase state machine by one step
	private void runPhaseLogic() {
		// target is refreshed from the context's current player on every step.
		PokerPlayer track = this.target = context.currentUnit;
		SeatPanels board = game.renderer2;
		TableSeats group = screen.dataSource;
		switch (phase) {
			case 0:
				game.update();
				// A finished round goes to 6 when checkTransition reports one, else straight to
				// 11.
				if (context.roundOver) {
					boolean transition = context.checkTransition();
					if (transition) {
						setPhase((byte) 6);
					} else {
						setPhase((byte) 11);
					}
				} else if (!track.isHuman() && !GameApp.getInstance2().getTesterCodeTable().getEntry(13).dirty) {
					setPhase((byte) 1);
				} else {
					boolean matched = false;
					byte c = context.turnPhase;
					// Turn code 3 always counts as acceptable; any other code is mapped through
					// PokerTable.mapCode and checked by canAccept.
					if (c == 3) {
						matched = true;
					} else {
						matched = ((AiPlayer) track).canAccept(PokerTable.mapCode(c));
					}
					// When the player can't act, phase stays 0 with moved false, so stepOnce fires
					// the view event.
					if (matched) {
						moved = true;
						((AiPlayer) track).apply(context);
						setPhase((byte) 3);
					} else {
						moved = false;
					}
				}
				break;
			case 1: {
				AiPlayer p = (AiPlayer) track;
				boolean matched = false;
				byte c = context.turnPhase;
				if (c == 3) {
					matched = true;
				} else {
					matched = p.canAccept(PokerTable.mapCode(c));
				}
				if (!matched) { moved = false; break; }
				moved = true;
				p.apply(context);
				flagA = screen.isHighPriority(p);
				flagB = screen.needsUpdate(p);
				// If either flag is set, the seat panel is flagged unless the screen is busy, and
				// phase 2 gets a 1000 delay.
				if (flagA || flagB) {
					if (!screen.busy) {
						byte d1 = group.indexOf(p);
						board.setItemFlag(d1, true);
					}
					setPhase((byte) 2, 1000);
				} else {
					setPhase((byte) 2);
				}
				break;
			}
			case 2: {
				// In busy fast-forward no action is queued; instead the flag raised in phase 1 is
				// cleared if the panel is active.
				if (screen.busy) {
					byte d1 = group.indexOf(track);
					AiSeatPanel item = (AiSeatPanel) board.getItem(d1);
					if (item.active) {
						board.setItemFlag(d1, false);
					}
				} else if (flagA) {
					queueAction((byte) 7);
				} else if (flagB) {
					queueAction((byte) 8);
				}
				setPhase((byte) 5);
				break;
			}
			case 3: {
				boolean any = board.hasAny();
				// Stays in 3 until no board item is pending, then gives the player a fresh
				// ActionState, locks in 4 and queues action 10.
				if (!any) {
					track.setCurrent(new ActionState());
					setPhase((byte) 4);
					queueAction((byte) 10);
				}
				break;
			}
			case 4:
				break;
			case 5: {
				// Humans get delay -1, others 1000; a status-2 player also has its seat panel
				// paused.
				context.advancePhase();
				beginTarget(track);
				int delay = -1;
				if (!track.isHuman()) {
					delay = 1000;
				}
				int s = track.status;
				if (s == 2) {
					releaseTarget();
					setPhase((byte) 0, delay);
				} else {
					setPhase((byte) 0, delay);
				}
				break;
			}
			case 6: {
				queueAction((byte) 19);
				setPhase((byte) 7);
				break;
			}
			case 7:
				// Waits in 7 until the screen reports a pending sound.
				if (screen.hasPendingSound()) {
					setPhase((byte) 11);
				}
				break;
			case 8:
				queueAction((byte) 6);
				setPhase((byte) 3);
				break;
			case 9:
				queueAction((byte) 15);
				setPhase((byte) 3);
				break;
			case 10:
				if (!screen.busy) {
					board.setAllFlags(true);
					game.update();
				}
				setPhase((byte) 3);
				break;
			case 11:
				done = true;
				break;
		}
	}

	private void finishMove() {
		byte initiator = context.turnPhase;
		boolean flush = false;
		// turnPhase 10 and 11 choose pending codes 7 and 6 and reload the screen data; any other
		// value chooses 5 without a reload.
		if (initiator == 10) {
			setPending((byte) 7);
			flush = true;
		} else if (initiator == 11) {
			setPending((byte) 6);
			flush = true;
		} else {
			setPending((byte) 5);
		}
		if (flush) {
			screen.reloadData();
		}
	}

	private void beginTarget(PokerPlayer track) {
		TableSeats group = screen.dataSource;
		byte d1 = group.indexOf(track);
		SeatPanels board = game.renderer2;
		ActionState state = track.getCurrent();
		byte action = track.getCurrent().action;
		sendInfo();
		// Actions 3, 4 and 5 refresh every panel before this seat's state is set.
		if (action == 3 || action == 4 || action == 5) {
			board.updateAll();
		}
		board.setState(d1, track.status, state);
		game.overlay.setValue(group.totalValue());
	}

	public void onConfirm() {
		// Moves to 5 from any phase once the current player's action is no longer -1.
		if (context.currentUnit.getCurrent().action != -1) {
			setPhase((byte) 5);
		}
	}

	public void onSelect() {
		SeatPanels board = game.renderer2;
		AiPlayer p = (AiPlayer) context.currentUnit;
		board.setItemFlag(screen.dataSource.indexOf(p), false);
	}

	public void reset() {
		// refreshGame is skipped while locked in 4. With an active current slot or tester entry 13
		// set, stepping stops at the first of 3, 4 or 11 and finishMove runs only at 11; otherwise
		// it steps all the way to 11.
		if (phase != 4) refreshGame();
		if (screen.dataSource.getCurrentSlot().isActiveStatus() || GameApp.getInstance2().getTesterCodeTable().getEntry(13).dirty) {
			if (phase == 1) checkDone();
			while (isActive()) {
				stepOnce();
			}
			if (phase == 11) finishMove();
		} else {
			while (phase != 11) {
				stepOnce();
			}
			finishMove();
		}
		super.reset();
	}

	public int getPriority() {
		int i;
		switch (phase) {
			// Phase 10 uses priority 5 and layer 3; other phases defer to ActionBase.
			case 10:
				i = 5;
				break;
			default:
				i = super.getPriority();
				break;
		}
		return i;
	}

	public int getLayer() {
		int i;
		switch (phase) {
			case 10:
				i = 3;
				break;
			default:
				i = super.getLayer();
				break;
		}
		return i;
	}

	public boolean isLocked() {
		if (phase == 4) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWaiting() {
		if (phase == 3) {
			return true;
		} else {
			return false;
		}
	}

	public void applyPending(int dir, int step) {
		checkDone();
		super.applyPending(dir, step);
	}
}
