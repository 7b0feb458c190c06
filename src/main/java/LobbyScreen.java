/**
 * Runs the lobby menu where the player picks a casino and a game mode, and drives an after-round
 * stage machine. stage and action are mirrored into the app's lobby state by setStage and
 * setAction, so onEnter can restore them after the screen is left. runStage walks stages 0 to 8; a
 * stage check may queue a popup or message through handleStage. Popups and messages are given
 * event 22; checkSetting answers 22 with completeTransition(23), and event 23 reruns runStage to
 * resume the walk. startRound refreshes the cost, outcome and button labels for the highlighted
 * casino. The play methods write the mode into the settings and charge the buy-in through
 * finishRound.
 */
public final class LobbyScreen extends SelectionMenu {
	public GameSetup roundState;
	public Career playerData;
	/**
	 * Stage of the after-round walk, 0 to 8, or -1 when none; at -1 runStage matches no stage and
	 * does nothing.
	 */
	public byte stage;
	/**
	 * Code of the dialog last requested, -1 when none; the codes are the cases of handleStage.
	 */
	public byte action;
public TextSprite titleLabel;
	
	public LobbyScreen(int res, int ti) {
		super(res, ti);
		playerData = GameApp.getInstance2().getCareer();
		roundState = GameApp.getInstance2().getSettings();
		stage = -1;
		action = -1;
	}
	
	/**
	 * A pending dialog code is reissued first; the walk resumes only when there was none or
	 * handleStage could not show it (tips disabled), so that step is passed over rather than
	 * blocking.
	 */
	private void continueRound() {
		boolean completed = true;
		if(action != -1) {
			completed = !handleStage(action);
		}
		if(completed) {
			runStage();
		}
	}
	
	@Override
	public final void onEnter() {
		super.onEnter();
		// Overrides the constructor's -1 values with the copy saved in the lobby state, so a walk
		// interrupted by leaving the screen resumes where it stopped.
		stage = GameApp.getInstance2().getLobbyState().first;
		action = GameApp.getInstance2().getLobbyState().second;
		int selection;
		// With selected still 0, the list starts on the highest casino the player can afford
		// instead.
		if(selected == 0) {
			selection = findAffordableCasino();
		} else {
			selection = selected;
		}
		LayoutHelper.layoutRow(items, selection);
		// continueRound runs before startRound, so any dialog it queues is already requested when
		// the labels are refreshed from items.selectedIndex.
		continueRound();
		startRound();
	}
	
	@Override
	public final void onExit() {
		super.onExit();
	}
	
	@Override
	public final void updateRenderer() {
		renderer.register();
		super.updateRenderer();
	}
	
	@Override
	public final void onShow() {
		// Actions 13 and 14 are the text transitions queued by checkStageSeven; returning from
		// them resumes the walk, and the action is then cleared so a later onEnter does not
		// reissue it.
		if(action == 14 || action == 13) {
			runStage();
		}
		setAction((byte) -1);
		setTitleVisible(true);
		super.onShow();
	}
	
	@Override
	public final void onHide() {
		setTitleVisible(false);
		super.onHide();
	}
	
	@Override
	public final boolean checkSetting(int event) {
		boolean handled = true;
		switch(event) {
			case 5:
			case 6:
			case 7: {
				handleCommand(event);
				break;
			}
			case 15: {
				playHeadsUp();
				break;
			}
			case 19: {
				playProEvent();
				break;
			}
			case 21: {
				playerData.dismissPrompt();
				break;
			}
			case 17: {
				playerData.selected = -1;
				break;
			}
			case 22: {
				// Event 22 is the close code given to tips and messages; it is turned into event
				// 23, which resumes runStage below.
				completeTransition(23);
				break;
			}
			case 23: {
				runStage();
				break;
			}
			case 24: {
				restart();
				break;
			}
			default: {
				handled = false;
				break;
			}
		}
		return handled || super.checkSetting(event);
	}
	
	@Override
	public final boolean onEvent(UiComponent source, int event, int param) {
		// Only a list event -111 with param 1 that moves the highlight to a different index
		// refreshes the round labels.
		if(source == items && event == -111 && param == 1 && selected != items.selectedIndex) {
			startRound();
		} else {
			return super.onEvent(source, event, param);
		}
		return true;
	}
	
	@Override
	public final boolean canHandleKey(int key) {
		// Key 16 opens the bet summary only once the walk has reached stage 8.
		if(key == 16 && stage == 8) {
			openBetMenu();
			return true;
		}
		return super.canHandleKey(key);
	}
	
	@Override
	public final boolean handleAction(int action) {
		return super.handleAction(action);
	}
	
	@Override
	public final void loadAssets() {
		super.loadAssets();
SaveReader source = packet;
		int tag = 7;
		Object id = source.getValue(tag);
		titleLabel = TextSprite.cast(id);
	}
	
	@Override
	public final void onChanged(int slot, int state) {
		super.onChanged(slot, state);
		// The current popup's view is rebuilt only once it is ready, in state 4 and still without
		// a view.
		if(current == null || !current.isReady() || current.state != 4 || current.hasView()) return;
		current.refreshView();
	}
	
	/**
	 * prepareRound must store the casino first, because recordBuyIn and spendScore both read
	 * getCostForMode. recordBuyIn also reads the score before spendScore lowers it.
	 */
	private void finishRound() {
		prepareRound();
		GameApp.getInstance2().getPlayerStats().recordBuyIn();
		Career pp = playerData;
		GameSetup c = roundState;
		pp.spendScore(c.getCostForMode());
		if(roundState.isPendingMode2()) {
			playerData.resetCategory();
		}
		checkSetting(-74);
	}
	
	/**
	 * Each play method sets the settings mode and then charges the round: 0 here, 1 for cash, 2
	 * for tournament, 3 for the pro event.
	 */
	private void playHeadsUp() {
		roundState.setMode(0);
		finishRound();
	}
	
	private void playProEvent() {
		roundState.setMode(3);
		finishRound();
	}
	
	private void playCashGame() {
		roundState.setMode(1);
		finishRound();
	}
	
	private void playTournament() {
		roundState.setMode(2);
		finishRound();
	}
	
	/**
	 * Acts only on an affordable casino after the walk has finished. If a tournament is allowed, a
	 * transition is pushed carrying codes 6 and 7, the events handleCommand maps to tournament and
	 * cash. Otherwise the cash game starts at once.
	 */
	private void onCasinoSelected() {
		if(!playerData.canAfford(selected)) return;
		if(stage != 8) return;
		if(canPlayTournament()) {
			pushTransition(6, 7, 12, true, 19);
		} else {
			checkSetting(7);
		}
	}
	
	/**
	 * A tournament needs the casino's category match and a score of at least its mode-2 value; for
	 * example, score 800 against a required 1000 returns false.
	 */
	private boolean canPlayTournament() {
		int size = selected;
		if(!playerData.matchesCategory(size)) return false;
		int required = GameSetup.lookupModeValue(size, 2);
		if(playerData.score < required) return false;
		return true;
	}
	
	/**
	 * Counts down from the stored casino value and returns the first one whose mode-1 cost the
	 * score covers. With value 3, score 500 and costs 1000 and 400 for casinos 3 and 2, it returns
	 * 2. It falls back to 0 when none qualify.
	 */
	private int findAffordableCasino() {
		int i = roundState.getValue();
		while(i > 0) {
			if(playerData.score >= GameSetup.lookupModeValue(i, 1)) return i;
			i--;
		}
		return i;
	}
	
	// Walks the round stages in order; a stage that opens a dialog stops the walk until it is closed.
	private void runStage() {
		if(stage == 0 && checkStageOne()) {
			setStage((byte) 1);
		}
		if(stage == 1) {
			// The stage advances even when a message was queued, so resuming after it skips
			// straight to stage 2 instead of showing it twice; stages 2 and 7 follow the same
			// rule.
			boolean passed = playerChoice();
			setStage((byte) 2);
			if(!passed) return;
		}
		if(stage == 2) {
			// takeDelta runs once, on entry to stage 2, before the career phase is checked for a
			// bailout.
			playerData.takeDelta();
			boolean passed = checkStageFour();
			setStage((byte) 3);
			if(!passed) return;
		}
		if(stage == 3) {
			if(checkStageThree()) {
				setStage((byte) 4);
			} else {
				uSlot.setState(0);
			}
		}
		if(stage == 4) {
			// Stages 0, 5 and 6 stay put when their check fails, so each resume retries them until
			// they pass.
			uSlot.setState(5);
			if(canContinueStage()) {
				setStage((byte) 5);
			}
		}
		if(stage == 5 && checkStageFive()) {
			setStage((byte) 6);
		}
		if(stage == 6 && checkStageSix()) {
			setStage((byte) 7);
		}
		if(stage == 7) {
			boolean passed = checkStageSeven();
			setStage((byte) 8);
			if(!passed) return;
		}
		if(stage == 8) {
			// The walk ends here: the career phase is reset and the saved lobby state cleared,
			// while stage itself stays 8.
			playerData.resetPhase();
			clearRoundState();
		}
	}
	
	/**
	 * Tip flags 1 and 2 are tried in turn. When trySet returns true, the action code 0 or 1 is
	 * recorded and false keeps the stage at 0 for a retry.
	 */
	private boolean checkStageOne() {
		TipFlags timers = GameApp.getInstance2().getTipFlags();
		if(timers.trySet((byte) 1, this, 22)) {
			setAction((byte) 0);
			return false;
		}
		if(timers.trySet((byte) 2, this, 22)) {
			setAction((byte) 1);
			return false;
		}
		return true;
	}
	
	/**
	 * Maps the career phase to a message code: 1 win, 2 placed, 3 or 6 out of tournament, and 4
	 * chips only when lastDelta is positive. It returns false when a message was queued. Phase 4
	 * and phase 7 also end the stats round and request a refill.
	 */
	private boolean playerChoice() {
		boolean shouldExit = false;
		switch(playerData.phase) {
			case 1: {
				handleStage((byte) 5);
				shouldExit = true;
				break;
			}
			case 2: {
				handleStage((byte) 4);
				shouldExit = true;
				break;
			}
			case 3:
			case 6: {
				handleStage((byte) 2);
				shouldExit = true;
				break;
			}
			case 4: {
				if(playerData.lastDelta > 0) {
					handleStage((byte) 3);
					shouldExit = true;
				}
				refreshPlayerData();
				break;
			}
			case 7: {
				refreshPlayerData();
				break;
			}
		}
		if(shouldExit) return false;
		return true;
	}
	
	private void refreshPlayerData() {
		GameApp.getInstance2().getPlayerStats().onEnd();
		playerData.requestRefill();
	}
	
	/**
	 * Phases 5 to 7 queue the bailout message and return false.
	 */
	private boolean checkStageFour() {
		switch(playerData.phase) {
			case 5:
			case 6:
			case 7: {
				handleStage((byte) 6);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Refreshes the slot panel and clears the career's previous value only when the panel is not
	 * current; it always lets the walk continue.
	 */
	private boolean checkStageThree() {
		if(!slotPanel.isCurrent()) {
			slotPanel.refreshUnforced();
			playerData.clearPrevious();
		}
		return true;
	}
	
	private static boolean canContinueStage() {
		return true;
	}
	
	/**
	 * The first of unlocks 1 to 4 that succeeds queues code 7 + i, which handleStage turns into a
	 * CasinoOpenedPanel with message i. For example, unlock(2) gives code 9 and message 2. Later
	 * unlocks wait for the next pass.
	 */
	private boolean checkStageFive() {
		for(int i = 1; i < 5; ++i) {
			if(playerData.unlock(i)) {
				handleStage((byte) (7 + i));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tip flag 0 is tried only when the career category is not 6.
	 */
	private boolean checkStageSix() {
		if(playerData.category != 6) {
			if(GameApp.getInstance2().getTipFlags().trySet((byte) 0, this, 22)) {
				setAction((byte) 12);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * canContinue takes precedence and queues code 13; otherwise a bonus queues code 14. Either
	 * way the walk stops until event 23 or onShow resumes it.
	 */
	private boolean checkStageSeven() {
		if(playerData.canContinue()) {
			handleStage((byte) 13);
			return false;
		}
		if(!playerData.hasBonus) return true;
		handleStage((byte) 14);
		return false;
	}
	
	/**
	 * Writes "label : cost" into text sprite 4, using the mode-1 value of the selected casino. A
	 * resource slot is borrowed for its two fonts and released at the end. An affordable casino
	 * without a tournament gets its text centred vertically: a parent 40 high and text 12 high
	 * give y = 14. Every other case places the text at the top.
	 */
	private void showResultMessage() {
		int size = selected;
		ByteString fmt = new ByteString(ByteString.cast(packet.getValue(5)));
		fmt.append(StringUtil.toBuffer(" : "));
		ByteString valStr = new ByteString(GameSetup.lookupModeValue(size, 1));
		fmt.append(valStr);
		TextSprite target = TextSprite.cast(packet.getValue(4));
		target.setText(fmt);
		ResourceSlot borrow = ResourceManager.getSlot(1802295);
		SaveReader accessor = borrow.source;
		Layout layout;
		if(playerData.canAfford(size)) {
			Object fontId = accessor.getValue(4);
			layout = Layout.fromObject(fontId);
			if(canPlayTournament()) {
				target.setPosition(target.left, (short) 0);
			} else {
				int center = target.parent.height / 2 - target.height / 2;
				target.setPosition(target.left, (short) center);
			}
		} else {
			Object fontId = accessor.getValue(2);
			layout = Layout.fromObject(fontId);
			target.setPosition(target.left, (short) 0);
		}
		target.setFont(layout);
		ResourceManager.releaseSlot(borrow);
	}
	
	/**
	 * Chooses the text for sprite 6. An affordable casino shows entry 19 plus its mode-2 value
	 * when a tournament is allowed, otherwise entry 25. A casino it cannot afford shows entry 21
	 * when unlocked and entry 20 when not.
	 */
	private void showOutcomeLabel() {
		ByteString outcome;
		if(playerData.canAfford(selected)) {
			if(canPlayTournament()) {
				outcome = new ByteString(ByteString.cast(packet.getValue(19)));
				outcome.append(StringUtil.toBuffer(" : "));
				ByteString opponent = new ByteString(GameSetup.lookupModeValue(selected, 2));
				outcome.append(opponent);
			} else {
				outcome = new ByteString(ByteString.cast(packet.getValue(25)));
			}
		} else {
			ByteString resText;
			if(playerData.isUnlocked(selected)) {
				resText = ByteString.cast(packet.getValue(21));
			} else {
				resText = ByteString.cast(packet.getValue(20));
			}
			outcome = new ByteString(resText);
		}
		Object field = packet.getValue(6);
		TextSprite sprite = TextSprite.cast(field);
		sprite.setText(outcome);
	}
	
	/**
	 * A pending mode 3 forces casino 4 in place of the selection. counter becomes 1 only for a
	 * pending mode 2, and cost restarts at 0.
	 */
	private void prepareRound() {
		GameSetup s = roundState;
		int choice = selected;
		if(s.isPendingMode3()) {
			choice = 4;
		}
		s.setValue(choice);
		s.bonus = choice;
		int counterValue = 0;
		if(s.isPendingMode2()) {
				counterValue = 1;
			}
		s.counter = counterValue;
		s.cost = 0;
	}
	
	private void startRound() {
		// selected is updated first because every label builder below reads it.
		selected = items.selectedIndex;
		showResultMessage();
		showOutcomeLabel();
		showRoundEnd();
	}
	
	private void showRoundEnd() {
		ByteString opponentLabel;
		int state;
		// An affordable casino puts entry 24 on the button with state 5; otherwise it gets entry
		// 25 with state 0.
		if(playerData.canAfford(selected)) {
			Object id = packet.getValue(24);
			opponentLabel = ByteString.cast(id);
			state = 5;
		} else {
			Object id = packet.getValue(25);
			opponentLabel = ByteString.cast(id);
			state = 0;
		}
		ByteString displayText = new ByteString(opponentLabel);
		uSlot.setText(displayText);
		uSlot.setState(state);
	}
	
	private static void clearRoundState() {
		GameApp.getInstance2().getLobbyState().reset();
	}
	
	private void handleCommand(int event) {
		// With no popup open, events 5 to 7 act directly; while one is open, the event is handed
		// to the transition instead.
		if(current == null) {
			switch(event) {
				case 5: {
					onCasinoSelected();
					break;
				}
				case 6: {
					playTournament();
					break;
				}
				case 7: {
					playCashGame();
					break;
				}
			}
			return;
		}
		completeTransition(event);
	}
	
	private void setTitleVisible(boolean visible) {
		titleLabel.setVisible(visible);
	}
	
	private void openBetMenu() {
		// Without a popup, a summary panel is queued for the selected casino; while a popup of
		// kind 3 is open, the same key restarts instead.
		if(current == null) {
			ButtonHolder uSlot = this.uSlot;
			ButtonHolder sSlot = this.sSlot;
			int selected = this.selected;
			Career pp = playerData;
			boolean owned = pp.matchesCategory(selected);
			SummaryPanel summary = new SummaryPanel(this, uSlot, sSlot, selected, owned);
			enqueueTransition(summary, true);
		} else {
			if(current.kind == 3) {
				restart();
			}
		}
	}
	
	private boolean handleStage(byte code) {
		boolean handled = true;
		// The code is recorded before anything is shown, so it persists even when nothing is
		// queued. Only codes 0, 1 and 12 can return false, when the options switch is off; any
		// code outside 0 to 14 returns true with nothing queued.
		setAction(code);
		switch(action) {
			case 1: {
				if(GameApp.getInstance2().getOptions().enabled) {
					enqueueTransition(new AdvicePanel(this, uSlot, sSlot, (byte) 1), false);
				} else {
					handled = false;
				}
				break;
			}
			case 0: {
				if(GameApp.getInstance2().getOptions().enabled) {
					enqueueTransition(new TipPanel(this, uSlot, sSlot, (byte) 1, 22), false);
				} else {
					handled = false;
				}
				break;
			}
			case 2: {
				pushMessageAt(buildTournamentOutLabel(), 22);
				break;
			}
			case 3: {
				pushMessageAt(buildChipsLabel(), 22);
				break;
			}
			case 4: {
				pushMessageAt(buildPlacedLabel(), 22);
				break;
			}
			case 5: {
				pushMessageAt(buildWinLabel(), 22);
				break;
			}
			case 6: {
				pushMessageAt(buildBailoutLabel(), 22);
				break;
			}
			case 7:
			case 8:
			case 9:
			case 10:
			case 11: {
				// Codes 7 to 11 become panel messages 0 to 4; checkStageFive only produces codes 8
				// to 11.
				int message = action - 7;
				CasinoOpenedPanel panel = new CasinoOpenedPanel(this, uSlot, sSlot, message);
				enqueueTransition(panel, false);
				break;
			}
			case 12: {
				if(GameApp.getInstance2().getOptions().enabled) {
					enqueueTransition(new TipPanel(this, uSlot, sSlot, (byte) 0, 22), false);
				} else {
					handled = false;
				}
				break;
			}
			case 13: {
				pushTransitionTextSimple(14, 16, buildOpponentLabel(), false);
				break;
			}
			case 14: {
				pushTransitionTextSimple(18, 20, buildProEventLabel(), false);
				break;
			}
		}
		return handled;
	}
	
	private ByteString buildChipsLabel() {
		int resId = 14;
		// A pending mode 2 switches the chips message from entry 14 to entry 15.
		if(roundState.isPendingMode2()) {
			resId = 15;
		}
		return buildChipsLabelFor(resId);
	}
	
	/**
	 * Replaces [CHIPS] in message entry resId with lastDelta; for example, entry 16 with lastDelta
	 * 250 shows 250 where the marker stood.
	 */
	private ByteString buildChipsLabelFor(int resId) {
		SaveReader src = packet;
		Object msgId = src.getValue(resId);
		ByteString tpl = new ByteString(ByteString.cast(msgId));
			ByteString mark = new ByteString(StringUtil.toBuffer("[CHIPS]"));
			ByteString delta = new ByteString(playerData.lastDelta);
		GameUtil.replaceText(tpl, mark, delta);
		return tpl;
	}
	
	private ByteString buildOpponentLabel() {
		// The opponent name entry is 8 + (selected - 18), so a career selection of 19 reads entry
		// 9. The chips shown are the mode-0 value of the stored casino.
		int idx = playerData.selected - 18;
			ByteString tpl = ByteString.cast(packet.getValue(13));
			ByteString name = ByteString.cast(packet.getValue(8 + idx));
			ByteString playerTag = new ByteString(tpl);
			ByteString opponentTag = new ByteString(StringUtil.toBuffer("[OPPONENT]"));
		GameUtil.replaceText(playerTag, opponentTag, name);
		ByteString chips = new ByteString(GameSetup.lookupModeValue(roundState.getValue(), 0));
		ByteString chipTag = new ByteString(StringUtil.toBuffer("[CHIPS]"));
		GameUtil.replaceText(playerTag, chipTag, chips);
		return playerTag;
	}
	
	private ByteString buildProEventLabel() {
		SaveReader src = packet;
		Object msgId = src.getValue(12);
		return ByteString.cast(msgId);
	}
	
	private ByteString buildWinLabel() {
		return buildChipsLabelFor(16);
	}
	
	private ByteString buildPlacedLabel() {
		return buildChipsLabelFor(17);
	}
	
	private ByteString buildTournamentOutLabel() {
		SaveReader src = packet;
		Object msgId = src.getValue(18);
		ByteString msg = ByteString.cast(msgId);
		return new ByteString(msg);
	}
	
	private ByteString buildBailoutLabel() {
		SaveReader src = packet;
		Object msgId = src.getValue(23);
		ByteString msg = ByteString.cast(msgId);
		return new ByteString(msg);
	}
	
	/**
	 * Each stage change is copied into the lobby state at once, so an exit at any point can be
	 * resumed by onEnter.
	 */
	private void setStage(byte value) {
		stage = value;
		GameApp.getInstance2().getLobbyState().first = stage;
	}
	
	private void setAction(byte value) {
		action = value;
		GameApp.getInstance2().getLobbyState().second = action;
	}
}
