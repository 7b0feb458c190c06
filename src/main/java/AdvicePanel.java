/**
 * Fills a popup from the entries of a loaded resource, with two layouts chosen by kind. Kind 6
 * shows a display sprite with a title picked by the current human player's progress and a message
 * for that player's current action. Every other kind shows a dialog sprite whose list is laid out
 * and, when its actions row is hidden, shrunk and re-centred. buildContent, pause, refreshView and
 * getRecordB all read this.resource.source, so start, which loads the slot when it is absent, must
 * run first. Kind also selects the offsets from getPosA and getPosB and the record entry.
 */
public final class AdvicePanel extends Popup {
    public final void buildContent() {
        ResourceSlot resource;
        SaveReader layout;
        boolean special;
        UiComponent displaySprite;
        UiComponent dialogSprite;

        resource = this.resource;
        layout = resource.source;
        // Only kind 6 uses the progress-based layout; the two setVisible calls below show exactly
        // one of the display and dialog sprites.
        special = kind == 6;

        displaySprite = LayoutNode.fromObject(layout.getValue(7));
        displaySprite.setVisible(special);

        {
            boolean visible;

            dialogSprite = LayoutNode.fromObject(layout.getValue(10));
            visible = !special;
            dialogSprite.setVisible(visible);
        }

        if (special) {
            PokerTable battle;
            HumanPlayer menu;
            ActionState action;
            TextSprite title;
            TextSprite message;
            ByteString value;
            ByteString messageText;
            int progress;
            int levelKey;

            battle = PokerTable.currentInstance();
            // The current slot of the table's hand is cast to HumanPlayer, so this branch expects
            // a human to be acting.
            menu = (HumanPlayer) battle.hand.getCurrentSlot();
            action = menu.getCurrentState();

            title = TextSprite.cast(layout.getValue(5));

            // The player's progress goes through a BitOps multiply and shift, and the result is
            // compared against 40 and 80 to pick title entry 18, 19 or 20; for example, a result
            // of 55 selects entry 19.
            progress = BitOps.shiftRight(8, BitOps.multiply(100, menu.getProgress()));
            if (progress < 40) {
                levelKey = 18;
            } else if (progress >= 40 && progress < 80) {
                levelKey = 19;
            } else if (progress >= 80) {
                levelKey = 20;
            } else {
                levelKey = 18;
            }

            title.setText(ByteString.cast(layout.getValue(levelKey)));

            message = TextSprite.cast(layout.getValue(6));
            // The action code indexes the message table from entry 11, so action 2 reads entry 13.
            value = ByteString.cast(layout.getValue(11 + action.action));

            {
                ByteString buffer;

                buffer = new ByteString();
                // Entry 17 is put before the message only at low progress (below 40) and for
                // actions other than 0 and 1.
                if ((progress < 40) && (action.action != 0) && (action.action != 1)) {
                    buffer.append(ByteString.cast(layout.getValue(17)));
                }
                buffer.append(value);
                // Actions 2, 3 and 4 also show a number: a space and the action amount are
                // appended, so the text ends with something like " 50".
                if ((action.action == 4) || (action.action == 3) || (action.action == 2)) {
                    buffer.append(StringUtil.toBuffer(" "));
                    buffer.append(new ByteString(action.amount));
                }
                messageText = buffer;
            }

            message.setText(messageText);

            // progress is reused to hold the message's bottom edge, and the display sprite is
            // resized to end exactly there.
            progress = message.top + message.height;
            displaySprite.setSize(displaySprite.width, (short) progress);

            // Centres the sprite vertically; for example, a screen height of 320 and a bottom of
            // 200 give a top of 60.
            displaySprite.setPosition(displaySprite.left, (short) ((GameApp.getInstance2().height - progress) / 2));

            return;
        }

        {
            ItemGroup list;
            UiComponent actionsContainer;

            list = ItemGroup.cast(layout.getValue(9));
            // The list at entry 9 is laid out with text entry 21 before its children are measured
            // below.
            RowLayout.layoutRowDefault(list, ByteString.cast(layout.getValue(21)));

            actionsContainer = (LayoutNode) list.childAt(1);
            // When the actions container (child 1) is hidden, the title row, list and dialog are
            // all cut down to the height of the first text item, so no empty space is left for the
            // hidden row.
            if (!actionsContainer.visible) {
                UiComponent titleNode;
                short titleHeight;

                titleNode = (LayoutNode) list.childAt(0);
                titleHeight = ((TextSprite) list.itemAt(0)).height;
                titleNode.setSize(titleNode.width, titleHeight);

                // Keeps the hidden container aligned with the bottom of the shortened title node.
                actionsContainer.setPosition(actionsContainer.left, (short) (titleNode.height - actionsContainer.height));
                list.setSize(list.width, titleHeight);
                dialogSprite.setSize(list.width, (short) (list.top + list.height));
                dialogSprite.setPosition(dialogSprite.left, (short) ((GameApp.getInstance2().height - dialogSprite.height) / 2));
            }
        }
    }

    /**
     * Kind 6 uses offset -68 and every other kind uses 22; getPosB below makes the same split with
     * -20 and 0.
     */
    public final int getPosA() {
        int posA;

        posA = 22;
        if (kind == 6) {
            posA = -68;
        }
        return posA;
    }

    public final int getPosB() {
        int result;

        result = 0;
        if (kind == 6) {
            result = -20;
        }
        return result;
    }

    public final void pause() {
        super.pause();
        // Only kind 1 sends the text of entry 1 to JadLink.request when it pauses.
        if (this.kind == 1) {
            ByteString text;

            text = ByteString.cast(this.resource.source.getValue(1));
            JadLink.request(text);
        }
    }

    public final void refreshView() {
        // Kind 1 replaces the inherited refresh with a scroll update of the list at entry 9.
        if (this.kind == 1) {
            ResourceSlot slot;
            ItemGroup layout;

            slot = this.resource;
            {
                SaveReader reader;

                reader = slot.source;
                layout = ItemGroup.cast(reader.getValue(9));
            }
            layout.updateScroll();
        } else {
            super.refreshView();
        }
    }

    public AdvicePanel(Scene parentScreen, ButtonHolder positive, ButtonHolder negative, byte handlerType) {
        // The flag passed to the parent is true only for handler type 6 and only when
        // Popup.isAlwaysTrue() returns true.
        super(parentScreen, positive, negative, handlerType, (handlerType == 6) && Popup.isAlwaysTrue());
    }

    public final int getKind() {
        return 15;
    }

    public final void start() {
        super.start();
        // The slot is loaded only once, so a resource that is already set is kept.
        if (this.resource == null) {
            this.resource = ResourceManager.getSlot(1277991);
        }
    }

    /**
     * Returns entry 8 for kind 6 and entry 3 for every other kind.
     */
    public final ByteString getRecordB() {
        int recordIndex;

        recordIndex = 3;
        if (kind == 6) {
            recordIndex = 8;
        }
        return ByteString.cast(this.resource.source.getValue(recordIndex));
    }
}
