/**
 * Runs a five-step opening in which applyPending and reset each perform one step. Phase 0 queues
 * action 11 and plays effect 18 plus the settings value. Phase 3 queues action 13 in settings mode
 * 2. Phase 4 sets pending code 1 on every later step. While finished is set, the queued actions
 * and the effect are skipped.
 */
public final class TableOpeningState  extends ActionBase {
	public byte phase = -1;
	public boolean finished;

	public TableOpeningState(StateManager mgr) {
		super(mgr);
	}

	public byte getKind() { return (byte) 0; }

	public void resumeIfNeeded() {
		resetSystems();
		if (phase == -1) {
			setPhase((byte) 0);
		} else {
			// A resumed state already past -1 is marked finished, so the next pending tick replays
			// its steps silently.
			finished = true;
		}
	}

	public void onEnter() {
		phase = -1;
	}

	public void readState(BinaryStream s) {
		phase = s.readByte();
	}

	public void writeState(BinaryStream s) {
		s.writeByte(phase);
	}

	private void setPhase(byte newPhase, int frames) {
		this.phase = newPhase;
		setHeight(frames);
	}

	private void setPhase(byte newPhase) {
		setPhase(newPhase, -1);
	}

	private void resetSystems() {
		game.renderer2.propagate((byte) 4);
		game.boardCards.setMode((byte) 0);
		game.overlay.setValue(0);
	}

	private void runPhase() {
		switch (phase) {
			case 0:
				boolean doSetup = !finished;
				if (doSetup) {
					queueAction((byte) 11);
					int v = 18 + GameApp.getInstance2().getSettings().getValue();
					GameApp.getInstance2().getEffectPlayer().stopAndPlay(v);
				}
				setPhase((byte) 1);
				break;
			case 1:
				setPhase((byte) 2);
				break;
			case 2:
				setPhase((byte) 3);
				break;
			case 3:
				if (GameApp.getInstance2().getSettings().mode == 2 && !finished) {
					queueAction((byte) 13);
				}
				setPhase((byte) 4);
				break;
			case 4:
				setPending((byte) 1);
				break;
		}
	}

	private void restartPhases() {
		// Replays from phase 0 up to the saved phase, calling super.reset after each step while
		// finished is still set, so no action or effect repeats; a saved phase of 3 gives three
		// steps. finished is then cleared.
		byte start = phase;
		setPhase((byte) 0);
		while (start != phase) {
			runPhase();
			super.reset();
		}
		finished = false;
	}

	public void applyPending(int dir, int step) {
		if (finished) {
			restartPhases();
		}
		runPhase();
		super.applyPending(dir, step);
	}

	public void reset() {
		refreshGame();
		runPhase();
		// flagValid marks the state finished, so the next applyPending replays instead of redoing
		// the setup.
		if (screen.flagValid) {
			finished = true;
		}
		super.reset();
	}
}
