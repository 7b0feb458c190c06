/**
 * End-of-hand action state that reports kind 9 and saves and loads a one-byte state through a
 * BinaryStream. onEnter sets the state to -1. resumeIfNeeded then finishes the game, starts
 * another one and queues action 13 if the context is ready, and moves to state 0. In state 0,
 * applyPending chooses pending 1 or 10 and lets active tester codes 17 and 4 override that choice
 * before the base class runs.
 */
public final class HandEndState extends ActionBase {
	public byte state = -1;

	public final void load(BinaryStream binaryStream) {
		this.state = binaryStream.readByte();
	}

	public final void save(BinaryStream binaryStream) {
		binaryStream.writeByte(this.state);
	}

	public final void onEnter() {
		this.setState((byte) -1);
	}

	public final void reset() {
		this.game.restart();
		super.reset();
	}

	public final void applyPending(int keyCode, int flags) {
		switch (this.state) {
		case 0:
			if ((!this.context.isLocked() && !this.screen.dataSource.getCurrentSlot().isStatusZero())) {
				this.setPending((byte) 1);
			} else {
				this.setPending((byte) 10);
			}

			// 检查输入序列槽 17 与 4 的触发状态
			{
				TesterCode entry = GameApp.getInstance2().getTesterCodeTable()
						.getEntry(17);
				if (entry.dirty && !GameApp.getInstance2().getSettings().isMode3()) {
					final Hand hand = this.screen.dataSource;
					int n = hand.slotCount;
					int v = 0;
					// Moves all counts into the current slot. With counts 100, 50 and 25, each
					// slot is reduced by its own count, and the current slot is then set to 175.
					for (int i = 0; i < n; i++) {
						final PokerPlayer track = hand.getSlot((byte) i);
						v += track.count;
						track.subtractCount(track.count);
					}
					hand.getCurrentSlot().setCount(v);
					hand.resetAll();
					this.setPending((byte) 10);
					entry.clearDirty();
				}
			}

			{
				TesterCode entry = GameApp.getInstance2().getTesterCodeTable()
						.getEntry(4);
				if (entry.dirty) {
					final Hand hand = this.screen.dataSource;
					hand.getCurrentSlot().setCount(0);
					hand.resetAll();
					this.setPending((byte) 10);
					entry.clearDirty();
				}
			}
		default:
			break;
		}
		super.applyPending(keyCode, flags);
	}

	public final byte getKind() {
		return 9;
	}

	private void changeState(byte newState, int arg1) {
		this.state = newState;
		this.setHeight(arg1);
	}

	public HandEndState(StateManager screen) {
		super(screen);
	}

	public final void resumeIfNeeded() {
		if (this.state == -1) {
			this.context.finishGame();
			if (this.context.isReady()) {
				GameApp.getInstance2().getSettings().incrementCounter();
				this.context.attach(game.renderer2);
				this.context.startGame();
				this.screen.reloadData();
				this.queueAction((byte) 13);
			}
			// State 0 is set even when the context is not ready, so this runs only once until the
			// state returns to -1.
			setState((byte) 0);
		}
	}

	private void setState(byte n) {
		this.changeState(n, -1);
	}
}
