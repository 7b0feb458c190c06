/**
 * Runs a four-row action popup. buildContent reads the current unit's four ActionState slots and
 * derives which rows are usable and an amount range. startPlayer enables rows from those flags,
 * and pause selects a row and shows the focus controller. A cursor amount moves between
 * endState.amount (low) and startState.amount (high) through the confirm and retreat buttons, and
 * the move repeats while a button is held, driven by timer, phase and counter2 that onEvent ticks.
 * handleKey on code -93 hands the chosen row's state back to the current unit. createView must run
 * before buildContent and startPlayer, because both index panels.
 */
public final class ActionMenu extends Popup {
    /**
     * Base cursor increment, set to half the big blind by buildContent with integer division, so
     * an odd blind rounds down.
     */
    public int step;
    /**
     * Number of repeats in the current hold, capped at 20 by advancePhase and reset to 0 when the
     * button is released.
     */
    public int counter2;
    public int position;
    /**
     * -1 while idle, so onEvent defers to the superclass. Otherwise it is a countdown that onEvent
     * reduces by each event's param, and at 0 the next event may repeat the move.
     */
    public int timer;
    public boolean hasRetreated;
    public boolean isReady;
    public boolean hasEnded;
    public boolean hasPendingAction;
    public FocusIndicator controller;
    /**
     * 3 moves the cursor down, 4 moves it up, and 0 stops repeating.
     */
    public int phase;
    public RadioGroup actionGroup;
    public Card retreatButton;
    public Card confirmButton;
    public ActionState playerState;
    /**
     * In moveCursor, startState.amount is the cursor's upper bound and endState.amount its lower
     * bound.
     */
    public ActionState startState;
    public ActionState endState;
    public ActionState savedState;
    public ActionState lastState;
    /**
     * As buildContent fills them: 0 is the title, 1 the player amount, 2 the range label, 3 the
     * cursor amount and 4 the lastState amount.
     */
    public TextSprite[] panels = null;

    public ActionMenu(Scene state, ButtonHolder sideA, ButtonHolder sideB, FocusIndicator controller) {
        super(state, sideA, sideB, (byte) 10, Popup.isAlwaysTrue());
        // timer starts at -1, so onEvent passes events to the superclass until pause sets it to 0.
        this.timer = -1;
        this.phase = 0;
        this.controller = controller;
        this.endState = new ActionState();
        this.startState = new ActionState();
        this.playerState = new ActionState();
        this.savedState = new ActionState();
        this.lastState = new ActionState();
    }

    public final void handleSelection(UiComponent parent, int value) {
        // Value 1 from either button sets a direction and applies the first step at once, and
        // value 0 stops the repeat. Clicks from other components are ignored, as are other values.
        if (value == 1) {
            if (parent == confirmButton) {
                phase = 3;
            } else if (parent == retreatButton) {
                phase = 4;
            } else {
                return;
            }
            advancePhase();
        } else if (value == 0) {
            counter2 = 0;
            phase = 0;
        }
    }

    public final void markReady() {
        // The next pause then picks its row through chooseAction instead of the default.
        hasPendingAction = true;
    }

    public final void refreshView() {
        actionGroup.updateScroll();
    }

    /**
     * Moves with wrap-around. A step up past startState.amount first clamps to it, and a further
     * step from there jumps to endState.amount; a step down mirrors this. Example with bounds 20
     * and 100: position 95 plus 10 gives 100, then plus 10 gives 20. An amount of 0 takes the
     * downward branch.
     */
    private void moveCursor(int amount) {
        if (amount > 0) {
            if (position < startState.amount) {
                position += amount;
                if (position > startState.amount) {
                    position = startState.amount;
                }
            } else {
                position = endState.amount;
            }
        } else if (position > endState.amount) {
            position += amount;
            if (position < endState.amount) {
                position = endState.amount;
            }
        } else {
            position = startState.amount;
        }
        panels[3].setText(new ByteString(position));
    }

    // The step grows with each repeat so held keys move the cursor faster
    private void advancePhase() {
        // Only row 1 moves the cursor. Example with step 50: counter2 values 1 to 4 give
        // multipliers 1, 1, 1 and 2, and from counter2 20 on the multiplier stays at 18, so each
        // move is 900.
        if (actionGroup.selectedIndex == 1) {
            counter2++;
            counter2 = MathUtil.minInt(counter2, 20);
            int b = MathUtil.maxInt(0, counter2 - 3);
            b = step + step * b;
            if (phase == 3) {
                b *= -1;
            }
            moveCursor(b);
            // onEvent waits until the param values it receives add up to 250 before the next
            // repeat.
            timer = 250;
        }
    }

    public final void start() {
        super.start();
        // The slot is fetched once and kept across later starts.
        if (resource == null)
            resource = ResourceManager.getSlot(1409067);
    }

    public final void buildContent() {
        SaveReader reader = resource.source;
        PokerTable battleState = PokerTable.currentInstance();
        PokerPlayer track = battleState.currentUnit;
        ActionState slots[] = battleState.currentUnit.slots;
        step = battleState.getBigBlind() / 2;
        isReady = false;
        hasRetreated = false;
        hasEnded = false;
        // Slot 0 backs row 3 and slot 1 backs row 0 when handleKey sends a choice.
        savedState.copyFrom(slots[0]);
        playerState.copyFrom(slots[1]);
        ByteString title;
        if (playerState.action == 2) {
            // When the amount equals track.count, row 0 is disabled through hasRetreated, no range
            // is offered, and pause defaults to row 2.
            if (track.count - playerState.amount == 0) {
                hasRetreated = true;
                isReady = true;
                lastState.copyFrom(playerState);
            } else {
                ByteString amountText = new ByteString(playerState.amount);
                panels[1].setText(amountText);
                panels[1].setVisible(true);
            }
            title = ByteString.cast(reader.getValue(15));
        } else {
            title = ByteString.cast(reader.getValue(14));
            panels[1].setVisible(false);
        }
        panels[0].setText(title);
        // Counts the filled slots among the first four. All four filled means a range exists. Two
        // filled, with an amount still short of track.count, disables row 2.
        int count = 0;
        for (int id = 0; id < 4; id++) {
            if (slots[id].action != -1) {
                count++;
            }
        }
        if (count == 4) {
            ActionState thirdSlot = slots[2];
            // Equal bounds collapse the range to one value, so row 1 is disabled and lastState
            // takes that amount.
            if (thirdSlot.amount == slots[3].amount) {
                lastState.copyFrom(thirdSlot);
                endState.copyFrom(startState.copyFrom(thirdSlot));
                position = endState.amount;
                isReady = true;
            } else {
                ByteString label;
                if (thirdSlot.action == 3) {
                    label = ByteString.cast(reader.getValue(16));
                } else {
                    label = ByteString.cast(reader.getValue(17));
                }
                // Slot 2 becomes the lower bound and slot 3 the upper. The cursor starts at the
                // lower bound, and lastState takes the upper.
                endState.copyFrom(thirdSlot);
                startState.copyFrom(slots[3]);
                lastState.copyFrom(startState);
                position = endState.amount;
                panels[2].setText(label);
                panels[3].setText(new ByteString(position));
            }
        } else if (count == 2 && (track.count - playerState.amount) != 0) {
            hasEnded = true;
            isReady = true;
        } else {
            isReady = true;
            lastState.copyFrom(playerState);
        }
        panels[4].setText(new ByteString(lastState.amount));
        // Only the open-range case reaches here. The confirm button moves left by the width of the
        // upper bound's digits; for example, four digits with charWidth 6 give left = cellSize -
        // 24.
        if (!isReady) {
            ByteString amountText = new ByteString(startState.amount);
            ResourceSlot slot = ResourceManager.getSlot(1802295);
            Layout layout = Layout.fromObject(slot.source.getValue(1));
            ResourceManager.releaseSlot(slot);
            int charWidth = layout.runOp((byte) 52, false, false);
            int textWidth = amountText.length() * charWidth;
            short left = (short) (Constants2.getCellSize() - textWidth);
            confirmButton.setPosition(left, confirmButton.top);
        }
    }

    public final void endRound() {
        // resetView puts timer back to -1, so later events go to the superclass again.
        controller.setVisible(false);
        resetView();
        super.endRound();
    }

    public final int getKind() {
        return 15;
    }

    public final void pause() {
        super.pause();
        int index = 0;
        // A pending action from markReady picks the row from the unit's current state. Otherwise
        // the row is 0, or 2 when row 0 is disabled.
        if (hasPendingAction) {
            index = chooseAction();
            hasPendingAction = false;
        } else {
            if (hasRetreated) {
                index = 2;
            }
            actionGroup.selectIndexWithFlag(index, true);
        }
        EventRouter.handleEvent(listener, actionGroup.itemAt(index), -127, 1);
        // timer at 0 stops onEvent from deferring to the superclass and allows a repeat on the
        // next event.
        timer = 0;
        register();
        updateLayout();
        controller.setVisible(true);
    }

    private void resetView() {
        timer = -1;
        phase = 0;
        counter2 = 0;
    }

    private void updateLayout() {
        controller.alignTo(actionGroup.itemAt(actionGroup.selectedIndex));
    }

    public final boolean handleKey(int k) {
        boolean handled = true;
        // Only key code -93 is handled. Each row maps to a fresh copy of one stored state, and an
        // unknown row sends a default ActionState.
        if (k == -93) {
            ActionState lbn = new ActionState();
            switch (actionGroup.selectedIndex) {
                case 0:
                    lbn.copyFrom(playerState);
                    break;
                case 1:
                    // This overwrites startState.amount, which moveCursor also uses as its upper
                    // bound.
                    startState.amount = position;
                    lbn.copyFrom(startState);
                    break;
                case 2:
                    lbn.copyFrom(lastState);
                    break;
                case 3:
                    lbn.copyFrom(savedState);
                    break;
                default:
                    break;
            }
            PokerTable.currentInstance().currentUnit.setCurrent(lbn);
            listener.checkSetting(-68);
        } else {
            handled = false;
        }
        return handled;
    }

    public final void createView() {
        super.createView();
        SaveReader reader = resource.source;
        confirmButton = Card.cast(reader.getValue(6));
        retreatButton = Card.cast(reader.getValue(7));
        // Panels come from values 21 to 25, in order.
        panels = new TextSprite[5];
        for (int a = 0; a < 5; a++) {
            panels[a] = TextSprite.cast(reader.getValue(21 + a));
        }
        actionGroup = RadioGroup.asRadioGroup(reader.getValue(5));
        ((RadioGroup) actionGroup.itemAt(1).childAt(1)).selectIndex(0);
    }

    public final void onEvent(int event, int param) {
        if (timer < 0) {
            super.onEvent(event, param);
            return;
        }
        if (timer > 0) {
            timer = MathUtil.maxInt(timer - param, 0);
            return;
        }
        // At 0 with a direction held, advancePhase repeats the move and restarts the countdown.
        // When row 1 is not selected it changes nothing, and the timer stays 0.
        if (phase != 0) {
            advancePhase();
        }
    }

    public final void cleanup() {
        if (panels != null) {
            panels = null;
        }
        super.cleanup();
    }

    public final void startPlayer() {
        Card first = actionGroup.itemAt(0);
        // Each row is disabled by the flag buildContent set for it, and the matching panel is
        // hidden along with it.
        first.setEnabled(!hasRetreated);
        if (hasRetreated) {
            panels[1].setVisible(false);
        }
        Card second = actionGroup.itemAt(1);
        second.setEnabled(!isReady);
        panels[3].setVisible(!isReady);
        Card third = actionGroup.itemAt(2);
        third.setEnabled(!hasEnded);
        panels[4].setVisible(!hasEnded);
        super.startPlayer();
    }

    private int chooseAction() {
        ActionState current = ((HumanPlayer) PokerTable.currentInstance().currentUnit).getCurrentState();

        // Actions 1 and 2 map to row 0, and 3 and 4 map to row 1 with the cursor set to the
        // state's amount. Action 5 maps to row 2, and anything else to row 3.
        int index = 3;
        byte action = current.action;
        switch (action) {
        default:
            break;
        case 5:
            index = 2;
            break;
        case 4:
        case 3:
            index = 1;
            position = current.amount;
            panels[3].setText(new ByteString(position));
            break;
        case 2:
        case 1:
            index = 0;
        }
        actionGroup.selectIndexWithFlag(index, true);
        return index;
    }
}
