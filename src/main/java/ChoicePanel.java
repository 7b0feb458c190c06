/**
 * A type-2 popup whose content comes from a resource slot, 1081377 unless one is already set. In
 * that content, value 6 is a radio group of cards and values 7 and 8 are two score cards.
 * buildContent gives each score card an index from the constructor and can widen both cards to fit
 * their labels. It then takes a caption from the constructor or the script, sizes the text block
 * to its line count and centres it together with the card group. createView has to run before
 * buildContent, because it fetches the card group that buildContent lays out.
 */
public final class ChoicePanel extends Popup {
    /**
     * Index for the first score card, truncated to a byte in buildContent.
     */
    public int startX;
    /**
     * Index for the second score card, truncated the same way.
     */
    public int spacingX;
    /**
     * Script index of the caption, or -1 when the caption is passed straight to the constructor.
     */
    public int spacingY;
    /**
     * Script index of four values in a row (left label, left width, right label, right width) that
     * fitScores uses; -1 skips fitting.
     */
    public int slotIndex;
    public RadioGroup cardGroup;
    public ByteString cardSprite;

    public ChoicePanel(Scene bt, ButtonHolder rm, ButtonHolder mm, int x, int wt, int h, int wn) {
        super(bt, rm, mm, (byte) 2);
        startX = x;
        spacingX = wt;
        spacingY = h;
        slotIndex = wn;
    }

    public ChoicePanel(Scene bt, ButtonHolder rm, ButtonHolder mm, int x, int wt, ByteString wh, int wn) {
        super(bt, rm, mm, (byte) 2);
        startX = x;
        spacingX = wt;
        cardSprite = wh;
        spacingY = -1;
        slotIndex = wn;
    }

    public final void start() {
        super.start();
        if (resource == null) {
            resource = ResourceManager.getSlot(1081377);
        }
    }

    public final void buildContent() {
        SaveReader script = resource.source;
        Card scoreCard1 = Card.cast(script.getValue(7));
        Card scoreCard2 = Card.cast(script.getValue(8));
        // The (byte) cast keeps the low 8 bits and sign-extends them, so 200 becomes -56.
        scoreCard1.index = (short) (byte) startX;
        scoreCard2.index = (short) (byte) spacingX;
        if (slotIndex != -1) {
            fitScores();
        }
        if (cardSprite == null) {
            cardSprite = ByteString.cast(script.getValue(spacingY));
        }
        layoutItems(ItemGroup.cast(script.getValue(5)), cardGroup, cardSprite);
        LayoutHelper.layoutRow(cardGroup, 0);
    }

    public final void cleanup() {
        // The caption is dropped only while state is below 2.
        if (state < 2 && cardSprite != null) {
            cardSprite = null;
        }
        super.cleanup();
    }

    public final void refreshView() {
        cardGroup.selectIndexFull(0, true, true);
    }

    private void layoutItems(ItemGroup rq, RadioGroup rg, ByteString mh) {
        TextSprite rd = (TextSprite) rq.itemAt(0);
        // The text sprite is detached while its text and the block size change, and reattached
        // afterwards.
        rd.setParent(null);
        rd.setText(new ByteString(mh));
        // Block height is line height times maxLines, for example 12 × 3 = 36.
        short w = (short) (rd.getLineHeight() * rd.maxLines);
        rq.setSize(ShortPairs.getFirst(rq.getSizeRange()), w);
        rd.setParent(rq);
        // Centres the text block, a spacing gap and the group vertically in the parent. With
        // parent height 200, w 36, group height 80 and spacing 4, y = (200 − 120) / 2 = 40.
        rq.setPosition(ShortPairs.getFirst(rq.getLocalXRange()), (short) ((ShortPairs.getSecond(rq.parent.getSizeRange()) - (w + ShortPairs.getSecond(rg.getSizeRange()) + Constants2.getSpacing())) / 2));
        // The group sits just below the text block, one spacing gap down.
        rg.setPosition(ShortPairs.getFirst(rg.getLocalXRange()), (short) (ShortPairs.getSecond(rq.getLocalXRange()) + w + Constants2.getSpacing()));
        RowLayout.layoutRowDefault(rq, mh);
    }

    private void fitScores() {
        SaveReader script = resource.source;
        Card scoreCard1 = Card.cast(script.getValue(7));
        Card scoreCard2 = Card.cast(script.getValue(8));
        ByteString leftSprite = ByteString.cast(script.getValue(slotIndex));
        int leftW = script.getInt(slotIndex + 1);
        ByteString rightSprite = ByteString.cast(script.getValue(slotIndex + 2));
        int rightW = script.getInt(slotIndex + 3);
        // Both score cards take the larger of the two widths, so they match.
        int maxW = leftW > rightW ? leftW : rightW;
        short spacing = (short) maxW;
        TextSprite leftNum = (TextSprite) scoreCard1.childAt(0);
        TextSprite rightNum = (TextSprite) scoreCard2.childAt(0);
        // pad is the width of the first card inside the group's second child.
        short pad = ((Card) ((LayoutNode) cardGroup.childAt(1)).childAt(0)).width;
        leftNum.setSize(spacing, leftNum.height);
        leftNum.setText(leftSprite);
        scoreCard1.setSize(spacing, scoreCard1.height);
        rightNum.setSize(spacing, rightNum.height);
        rightNum.setText(rightSprite);
        scoreCard2.setSize(spacing, scoreCard2.height);
        // The group is the shared width plus pad on each side, centred in the player's width.
        // Width 300, spacing 60 and pad 20 give a group 100 wide at x 100.
        cardGroup.setSize((short) (spacing + 2 * pad), cardGroup.height);
        cardGroup.setPosition((short) ((player.width - (spacing + 2 * pad)) / 2), cardGroup.top);
    }

    public final void createView() {
        super.createView();
        cardGroup = RadioGroup.asRadioGroup(resource.source.getValue(6));
    }
}
