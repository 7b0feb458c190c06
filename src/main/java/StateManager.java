/**
 * Owns one instance of each table phase state and routes input and saving to the one held in
 * currentHandler, chosen by a kind number 0 to 10 in switchHandler. The required order is:
 * createHandlers builds the states, readState optionally restores saved fields, and then attach
 * wires every state to the GameScreen, rebuilds the hand solver from the table's players and
 * enters the saved mode. handleKey turns key codes into dialog closing or betting-state actions.
 * writeState and readState persist a flag, the current kind, its pending action and every state,
 * always in one fixed order.
 */
public final class StateManager {

	public BettingState popupHandler;
	public BlindsState battleHandler;
	public GameOverState gameHandler;
	public DealHoleCardsState tableHandler;
	/**
	 * Active state; isRaiseActive casts it to BettingState only after checking that its kind is 4.
	 */
	public ActionBase currentHandler;

	public GameScreen host;
	public TableOpeningState defaultHandler;
	public HandStartState tutorialHandler;
	public HandEndState dealHandler;
	public BustOutState pageHandler;
	public DealBoardState overlay;
	public FoldWinState menuHandler;
	public ShowdownState ruleHandler;
	public PokerTable provider;
	public Hand dataSource;
	public HandSolver cachedView;
	public ShowdownReveal transition;
	/**
	 * Saved kind of the active state, 0 on a fresh start; readState sets it and attach uses it to
	 * pick the state to enter.
	 */
	public byte mode;
	/**
	 * Thresholds set in attach from the table's base amount, -1 before that. With a base of 20,
	 * cursorIndex, limitB and widthSlots become 500, cacheLimit 200 and spacingLimit 40.
	 */
	public int cursorIndex;
	public int limitB;
	public int spacingLimit;
	public int heightOffset;
	public int widthSlots;
	public int cacheLimit;
	/**
	 * Pending action restored by readState and passed to setPending in attach; -1 when nothing was
	 * restored.
	 */
	public byte versionByte;
	/**
	 * While true, handleKey ignores every key and returns false.
	 */
	public boolean busy;
	public boolean flagValid;
	public boolean dirtyFlag;
	/**
	 * While positive, applyDelta uses up its mode argument here instead of forwarding it.
	 */
	public int pendingSteps;

	public StateManager() {
		super();
		this.heightOffset = -1;
		this.cursorIndex = -1;
		this.limitB = -1;
		this.widthSlots = -1;
		this.cacheLimit = -1;
		this.spacingLimit = -1;
		this.mode = 0;
		this.versionByte = -1;
	}

	/**
	 * The solver is reset before the reference is dropped, and then every state reference is
	 * cleared.
	 */
	public final void clearAll() {
		if (this.cachedView != null) {
			this.cachedView.reset();
			this.cachedView = null;
		}
		this.clearHandlers();
	}

	/**
	 * Reads in exactly the order writeState writes. The second byte is the saved kind and the
	 * third is the pending action. createHandlers must already have run, because each state reads
	 * its own part.
	 */
	public final void readState(BinaryStream reader) {
		this.dirtyFlag = reader.readBool();
		this.mode = reader.readByte();
		this.versionByte = reader.readByte();
		this.defaultHandler.readState(reader);
		this.tutorialHandler.readFrom(reader);
		this.battleHandler.readPhase(reader);
		this.tableHandler.readState(reader);
		this.popupHandler.readState(reader);
		this.overlay.readState(reader);
		this.menuHandler.load(reader);
		this.ruleHandler.load(reader);
		this.pageHandler.readState(reader);
		this.dealHandler.load(reader);
		this.gameHandler.readState(reader);
	}

	/**
	 * Keep this order the same as in readState: any difference shifts every later field on load.
	 */
	public final void writeState(BinaryStream writer) {
		writer.writeBool(this.dirtyFlag);
		writer.writeByte(this.currentHandler.getKind());
		writer.writeByte(this.currentHandler.pendingAction);
		this.defaultHandler.writeState(writer);
		this.tutorialHandler.writeTo(writer);
		this.battleHandler.writePhase(writer);
		this.tableHandler.writeState(writer);
		this.popupHandler.writeState(writer);
		this.overlay.writeState(writer);
		this.menuHandler.save(writer);
		this.ruleHandler.save(writer);
		this.pageHandler.writeState(writer);
		this.dealHandler.save(writer);
		this.gameHandler.writeState(writer);
	}

	/**
	 * Returns whether the key was used, and always false while busy. Key 5 closes open seat panels
	 * while a betting state is waiting, else goes to the state's requestStart. Key 6 in that
	 * waiting case passes -20 to host.checkSetting. Keys 16, 15 and 17 act only when the host can
	 * open the menu or canAct holds.
	 */
	public final boolean handleKey(int key) {
		boolean flag = false;
		if (this.busy) {
			return flag;
		}
		flag = true;
		if (key == 5) {
			if (this.isRaiseActive()) {
				if (this.host.renderer2.hasAny()) {
					this.closeDialog();
				} else {
					flag = this.currentHandler.requestStart(key);
				}
			} else {
				flag = this.currentHandler.requestStart(key);
			}
		} else if ((key == 6) && (this.isRaiseActive())) {
			if (this.host.renderer2.hasAny()) {
				this.host.checkSetting(-20);
			} else {
				flag = false;
			}
		} else {
			Popup interactionObject = this.host.current;
			if ((this.host.canOpenMenu()) || (this.canAct())) {
				if (key == 16) {
					// With a popup open, key 16 closes it and the betting state starts waiting;
					// with none open, the seat-panel dialog is closed.
					if (interactionObject != null) {
						this.host.restart();
						((BettingState) this.currentHandler)
								.startWait();
					} else {
						this.closeDialog();
					}
				} else if ((key == 15) || (key == 17)) {
					// Key 17 expects a popup of kind 6 and key 15 one of kind 15. If the popup
					// just closed was not of that kind, cancel (15) or back (17) runs. So pressing
					// key 15 with its own popup open only closes it, while with nothing open
					// lastKind stays -1 and cancel runs.
					int expected = (key == 17) ? 6 : 15;
					byte lastKind = -1;
					if (interactionObject != null) {
						lastKind = interactionObject.kind;
						this.host.restart();
					} else if (this.host.renderer2.hasAny()) {
						this.closeDialog();
					}
					if (lastKind != expected) {
						if (expected == 15) {
							((BettingState) this.currentHandler)
									.cancel();
						} else {
							((BettingState) this.currentHandler)
									.back();
						}
					}
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Must run after createHandlers, since every state is used here, and after readState when
	 * restoring, since mode and versionByte decide the state that is entered.
	 */
	public final void attach(GameScreen screen) {
		this.cachedView = new HandSolver();
		this.host = screen;
		this.defaultHandler.game = this.host;
		this.tutorialHandler.game = this.host;
		this.battleHandler.game = this.host;
		this.tableHandler.game = this.host;
		this.popupHandler.game = this.host;
		this.overlay.game = this.host;
		this.menuHandler.game = this.host;
		this.ruleHandler.game = this.host;
		this.pageHandler.game = this.host;
		this.dealHandler.game = this.host;
		this.gameHandler.game = this.host;
		this.transition.renderer = this.host;
		this.provider = PokerTable.currentInstance();
		this.dataSource = this.provider.hand;
		this.restoreGameData();
		// Derives all five thresholds from the base amount; see the example on the fields.
		this.heightOffset = this.provider.getBaseAmount();
		this.cursorIndex = this.heightOffset * 25;
		this.limitB = this.heightOffset * 25;
		this.widthSlots = this.heightOffset * 25;
		this.cacheLimit = this.heightOffset * 10;
		this.spacingLimit = this.heightOffset * 2;
		// Mode 0 enters the default state directly. Any other mode goes through switchHandler,
		// which first calls onEnter on the default state set by createHandlers.
		if (this.mode == 0) {
			this.currentHandler = this.defaultHandler;
			this.currentHandler.resumeIfNeeded();
		} else {
			this.switchHandler(this.mode);
			this.host.stopAll();
		}
		this.currentHandler.setPending(this.versionByte);
		GameApp.getInstance2().getTableSession().loaded = (true);
	}

	/**
	 * Adds the players to the solver and starts a hand only when at least two are listed; refresh
	 * runs in every case.
	 */
	private void restoreGameData() {
		HandSolver solver = this.cachedView;
		AiPlayerList list = new AiPlayerList();
		this.dataSource.writeSlots(list);
		if (list.size() >= 2) {
			solver.addPlayer(list);
			int handRank = this.provider.countItems(list);
			solver.startHand(this.dataSource.reserve, handRank);
		}
		list.clear();
		solver.refresh();
	}

	/**
	 * Resets the current state with busy forced on, so keys are ignored meanwhile, then restores
	 * the earlier busy value rather than clearing it.
	 */
	public final void pauseInput() {
		boolean previousBusy = this.busy;
		this.busy = true;
		this.currentHandler.reset();
		this.busy = previousBusy;
	}

	public final void startPhase() {
		((BettingState) this.currentHandler).onConfirm();
	}

	public final void endPhase() {
		((BettingState) this.currentHandler).onSelect();
	}

	public final void tickHandler() {
		this.currentHandler.reset();
	}

	/**
	 * Same as restoreGameData, but with no two-player check and no refresh.
	 */
	public final void reloadData() {
		HandSolver handsolver = this.cachedView;
		AiPlayerList list = new AiPlayerList();
		this.dataSource.writeSlots(list);
		handsolver.addPlayer(list);
		int handRank = this.provider.countItems(list);
		handsolver.startHand(this.dataSource.reserve, handRank);
		list.clear();
	}

	/**
	 * Turning busy on sets dirtyFlag when the state is kind 4 or 5, the current slot is not active
	 * and tester entry 13 is not dirty; turning it off never clears the flag.
	 */
	public final void setBusy(boolean busy) {
		this.busy = busy;
		if (busy) {
			boolean awaitingRound = this.dataSource.getCurrentSlot()
					.isActiveStatus()
					|| GameApp.getInstance2().getTesterCodeTable()
							.getEntry(13).dirty;
			byte kind = this.currentHandler.getKind();
			if ((!awaitingRound) && ((kind == 4) || (kind == 5)))
				this.dirtyFlag = true;
		}
	}

	public final void setHandlerText(byte handlerKind, ByteString buffer) {
		this.dataSource.getSlot(handlerKind).text = buffer;
	}

	public final void setCurrentText(ByteString text) {
		this.dataSource.getCurrentSlot().text = text;
	}

	/**
	 * True when seat panels are open while a betting state waits, or when a popup of kind 15 or 6
	 * is open.
	 */
	private boolean canAct() {
		SeatPanels renderer = this.host.renderer2;
		Popup interactionObject = this.host.current;
		return (((renderer.hasAny()) && (this.isRaiseActive()))
				|| ((interactionObject != null) && ((interactionObject.kind == 15) || (interactionObject.kind == 6))));
	}

	private boolean isRaiseActive() {
		if (this.currentHandler.getKind() == 4) {
			return ((BettingState) this.currentHandler).isWaiting();
		}
		return false;
	}

	private void closeDialog() {
		this.host.restart();
		this.host.renderer2.setAllFlags(false);
	}

	/**
	 * Every state gets this manager; defaultHandler stays current until attach or switchHandler
	 * changes it.
	 */
	public final void createHandlers() {
		this.defaultHandler = new TableOpeningState(this);

		this.tutorialHandler = new HandStartState(this);
		this.battleHandler = new BlindsState(this);
		this.tableHandler = new DealHoleCardsState(this);
		this.popupHandler = new BettingState(this);
		this.overlay = new DealBoardState(this);
		this.menuHandler = new FoldWinState(this);
		this.ruleHandler = new ShowdownState(this);
		this.pageHandler = new BustOutState(this);
		this.dealHandler = new HandEndState(this);
		this.gameHandler = new GameOverState(this);

		this.currentHandler = this.defaultHandler;

		this.transition = new ShowdownReveal(this);
	}

	public final byte getCurrentMode() {
		return this.currentHandler.getKind();
	}

	public final boolean hasPendingSound() {
		if (this.transition.update()) {
			return true;
		}
		return false;
	}

	/**
	 * After this, currentHandler and all states are null, so createHandlers must run again before
	 * any method that uses them.
	 */
	private void clearHandlers() {
		this.currentHandler = null;
		if (this.defaultHandler != null) {
			this.defaultHandler = null;
		}
		if (this.tutorialHandler != null) {
			this.tutorialHandler = null;
		}
		if (this.battleHandler != null) {
			this.battleHandler = null;
		}
		if (this.tableHandler != null) {
			this.tableHandler = null;
		}
		if (this.popupHandler != null) {
			this.popupHandler = null;
		}
		if (this.overlay != null) {
			this.overlay = null;
		}
		if (this.menuHandler != null) {
			this.menuHandler = null;
		}
		if (this.ruleHandler != null) {
			this.ruleHandler = null;
		}
		if (this.pageHandler != null) {
			this.pageHandler = null;
		}
		if (this.dealHandler != null) {
			this.dealHandler = null;
		}
		if (this.gameHandler != null) {
			this.gameHandler = null;
		}
		if (this.transition != null) {
			this.transition = null;
		}
	}

	/**
	 * While pendingSteps is positive, the value is dropped and mode is subtracted. For example, 3
	 * with mode 2 leaves 1, and the next call with mode 2 makes it -1; from then on calls are
	 * forwarded.
	 */
	public final void applyDelta(int value, int mode) {
		if (this.pendingSteps > 0) {
			this.pendingSteps -= mode;
			return;
		}
		this.currentHandler.applyPending(value, mode);
	}

	public final int getHandlerStatus() {
		return this.currentHandler.getPriority();
	}

	public final int getHandlerFlag() {
		return this.currentHandler.getLayer();
	}

	public final boolean isHandlerDone() {
		return this.currentHandler.isLocked();
	}

	public final int getGroupCount() {
		return this.dataSource.slotCount;
	}

	public final int getSlotCount() {
		return this.dataSource.slotCount;
	}

	/**
	 * The amount is scaled by 100 before the comparison; with a base of 20, an amount of 5 gives
	 * 500 >= 500, which is true.
	 */
	public final boolean isHighPriority(PokerPlayer track) {
		if ((track.isCurrentEnd()) && (track.getCurrent().amount * 100 >= this.cursorIndex)) {
			return true;
		}
		return false;
	}

	/**
	 * Amounts are scaled by 100. Action 2 needs >= limitB, action 4 strictly > widthSlots and
	 * action 3 >= cacheLimit, while action 0 compares the unscaled delta with spacingLimit. With a
	 * base of 20, action 3 with an amount of 2 gives 200 >= 200, which is true.
	 */
	public final boolean needsUpdate(PokerPlayer track) {
		byte type = track.getCurrent().action;
		int intervalValue = track.getCurrent().amount * 100;
		if ((track.isCurrentEnd())
				|| ((type == 2) && (intervalValue >= this.limitB))
				|| ((type == 4) && (intervalValue > this.widthSlots))
				|| ((type == 3) && (intervalValue >= this.cacheLimit))
				|| ((type == 0) && (track.delta > this.spacingLimit))) {
			return true;
		}
		return false;
	}

	/**
	 * onEnter runs on the outgoing state and resumeIfNeeded on the incoming one. A mode outside 0
	 * to 10 keeps the current state but still makes both calls on it.
	 */
	public final void switchHandler(byte mode) {
		this.currentHandler.onEnter();
		switch (mode) {
		case 0:
			this.currentHandler = this.defaultHandler;
			break;
		case 1:
			this.currentHandler = this.tutorialHandler;
			break;
		case 2:
			this.currentHandler = this.battleHandler;
			break;
		case 3:
			this.currentHandler = this.tableHandler;
			break;
		case 4:
			this.currentHandler = this.popupHandler;
			break;
		case 5:
			this.currentHandler = this.overlay;
			break;
		case 6:
			this.currentHandler = this.menuHandler;
			break;
		case 7:
			this.currentHandler = this.ruleHandler;
			break;
		case 8:
			this.currentHandler = this.pageHandler;
			break;
		case 9:
			this.currentHandler = this.dealHandler;
			break;
		case 10:
			this.currentHandler = this.gameHandler;
			break;
		}
		this.currentHandler.resumeIfNeeded();
	}
}
