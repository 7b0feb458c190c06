/**
 * Quick-game setup screen with three radio groups taken from packet values 6, 7 and 8. loadAssets
 * binds them, onEnter lays them out, builds the labels and shows tip 4 once; changing the second
 * group (event -111) rebuilds the third group's labels. Command -77 copies the choices into
 * GameSetup and then runs command -74; onExit drops the group references.
 */
public final class QuickGameScreen extends SelectionMenu {

    public RadioGroup volumeSetting;
    public RadioGroup difficultySetting;
    public RadioGroup speedSetting;

    public QuickGameScreen(int width, int height) {
        super(width, height);
        listener = new FocusIndicator();
        cardSlot = new SelectionMarker();
    }

    public final void loadAssets() {
        super.loadAssets();
        volumeSetting = RadioGroup.asRadioGroup(packet.getValue(6));
        difficultySetting = RadioGroup.asRadioGroup(packet.getValue(7));
        speedSetting = RadioGroup.asRadioGroup(packet.getValue(8));
    }

    public final void onExit() {
        volumeSetting = null;
        difficultySetting = null;
        speedSetting = null;
        super.onExit();
    }

    private int mapVolumeLevel() {
        // Indices 0, 1 and 2 give 0, 2 and 4; any other index keeps 6.
        int act = 6;

        switch (volumeSetting.selectedIndex) {
        case 0:
            act = 0;
            break;
        case 1:
            act = 2;
            break;
        case 2:
            act = 4;
            break;
        }
        return act;
    }

    public final boolean checkSetting(int command) {
        boolean handled = false;

        switch (command) {
        case -77:
            applySettings();
            // After applying, -74 is passed through this method again and, not being -77, goes to
            // the superclass; -77 itself reports handled whatever that returns.
            checkSetting(-74);
            handled = true;
            break;
        }
        if (!handled && !super.checkSetting(command)) {
            return false;
        }
        return true;
    }

    private int findHighestUnlockedLevel() {
        int level = 6;

        // Keeps the highest unlocked of 0, 2 and 4, skipping 1 and 3: with 0, 1 and 2 unlocked it
        // returns 2, and with none of these it returns 6.
        for (int i = 0; i < 5; i++) {
            if (GameApp.getInstance2().getCareer().isUnlocked(i) && i != 1 && i != 3) {
                level = i;
            }
        }
        return level;
    }

    private void applySettings() {
        GameApp app = GameApp.getInstance2();
        GameSetup settings = app.getSettings();
        // mode is written before isMode2() is asked, so counter follows the new choice.
        settings.mode = difficultySetting.selectedIndex;
        settings.counter = settings.isMode2() ? 1 : 0;
        settings.setValue(findHighestUnlockedLevel());
        settings.bonus = (mapVolumeLevel());
        settings.cost = (speedSetting.selectedIndex);
    }

    public final boolean onEvent(UiComponent parent, int value2, int value3) {
        boolean handled = false;

        if (value2 == -111) {
            if (parent == difficultySetting) {
                buildItemList();
                handled = true;
            }
        }
        if (!handled && !super.onEvent(parent, value2, value3)) {
            return false;
        }
        return true;
    }

    private void buildItemList() {
        int difficulty = difficultySetting.selectedIndex;
        Card card = Card.cast(packet.getValue(4));

        // Choice 2 disables the card at packet value 4 and forces the third group to its first
        // item with no bars.
        card.setEnabled(difficulty != 2);

        if (difficulty == 2) {
            speedSetting.selectIndex(0);
            speedSetting.setBarsVisible(0);
        }

        int count = speedSetting.getItemCount();
        int volume = volumeSetting.selectedIndex;
        ByteString slash = new ByteString(StringUtil.toBuffer("/"));
        for (int i = 0; i < count; i++) {
            Card child = speedSetting.itemAt(i);
            TextSprite option = (TextSprite) child.childAt(0);
            // Each label is the half-table value, a slash, then the full-table value, both from
            // the raw volume index (not mapVolumeLevel), the item index and the difficulty.
            ByteString part1 = new ByteString(GameSetup.lookupHalfTable(volume, i, difficulty, true));
            ByteString part2 = new ByteString(GameSetup.lookupTable(volume, i, difficulty, true));
            part1.append(slash);
            part1.append(part2);
            option.setText(part1);
        }
    }

    public final void onEnter() {
        super.onEnter();
        // The Shop flag is static, so it stays off after this screen until something sets it
        // again.
        Shop.setEnabled(false);

        LayoutHelper.layoutRow(volumeSetting, 0);
        LayoutHelper.layoutRow(difficultySetting, 1);
        LayoutHelper.layoutRow(speedSetting, 0);
        RowLayoutHelper.layoutRow(items, 0);

        buildItemList();
        GameApp app = GameApp.getInstance2();
        TipFlags timer = app.getTipFlags();
        timer.register((byte) 4, this);
    }
}
