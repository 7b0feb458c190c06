public final class PanelLayout extends MatchSession {
    public int startX;
    public int spacingX;
    public int spacingY;
    public int slotIndex;
    public RadioGroup cardGroup;
    public GameString cardSprite;

    public PanelLayout(ScreenContext bt, ScreenAction rm, ScreenAction mm, int x, int wt, int h, int wn) {
        super(bt, rm, mm, (byte) 2);
        startX = x;
        spacingX = wt;
        spacingY = h;
        slotIndex = wn;
    }

    public PanelLayout(ScreenContext bt, ScreenAction rm, ScreenAction mm, int x, int wt, GameString wh, int wn) {
        super(bt, rm, mm, (byte) 2);
        startX = x;
        spacingX = wt;
        cardSprite = wh;
        spacingY = -1;
        slotIndex = wn;
    }

    public final void load() {
        super.load();
        if (resources == null) {
            resources = ResourceManager.acquire(1081377);
        }
    }

    public final void build() {
        ByteString script = resources.data;
        DataCard scoreCard1 = DataCard.of(script.getEntry(7));
        DataCard scoreCard2 = DataCard.of(script.getEntry(8));
        scoreCard1.value = (short) (byte) startX;
        scoreCard2.value = (short) (byte) spacingX;
        if (slotIndex != -1) {
            fitScores();
        }
        if (cardSprite == null) {
            cardSprite = GameString.from(script.getEntry(spacingY));
        }
        layoutItems(ItemGroup.of(script.getEntry(5)), cardGroup, cardSprite);
        LayoutHelper.focus(cardGroup, 0);
    }

    public final void release() {
        if (state < 2 && cardSprite != null) {
            cardSprite = null;
        }
        super.release();
    }

    public final void activate() {
        cardGroup.select(0, true, true);
    }

    private void layoutItems(ItemGroup rq, RadioGroup rg, GameString mh) {
        TextSprite rd = (TextSprite) rq.getItem(0);
        rd.setParent((LayoutNode) null);
        rd.setText(new GameString(mh));
        short w = (short) (rd.lineHeight * rd.getLineCount());
        rq.setSize(PairUtil.first(rq.getSize()), w);
        rd.setParent(rq);
        rq.setPosition(PairUtil.first(rq.getPosition()), (short) ((PairUtil.second(rq.parent.getSize()) - (w + PairUtil.second(rg.getSize()) + UiMetrics.spacing())) / 2));
        rg.setPosition(PairUtil.first(rg.getPosition()), (short) (PairUtil.second(rq.getPosition()) + w + UiMetrics.spacing()));
        RowLayout.arrange(rq, mh);
    }

    private void fitScores() {
        ByteString script = resources.data;
        DataCard scoreCard1 = DataCard.of(script.getEntry(7));
        DataCard scoreCard2 = DataCard.of(script.getEntry(8));
        GameString leftSprite = GameString.from(script.getEntry(slotIndex));
        int leftW = script.getInt(slotIndex + 1);
        GameString rightSprite = GameString.from(script.getEntry(slotIndex + 2));
        int rightW = script.getInt(slotIndex + 3);
        int maxW = leftW > rightW ? leftW : rightW;
        short spacing = (short) maxW;
        TextSprite leftNum = (TextSprite) scoreCard1.getChild(0);
        TextSprite rightNum = (TextSprite) scoreCard2.getChild(0);
        short pad = ((DataCard) ((LayoutNode) cardGroup.getChild(1)).getChild(0)).width;
        leftNum.setSize(spacing, leftNum.height);
        leftNum.setText(leftSprite);
        scoreCard1.setSize(spacing, scoreCard1.height);
        rightNum.setSize(spacing, rightNum.height);
        rightNum.setText(rightSprite);
        scoreCard2.setSize(spacing, scoreCard2.height);
        cardGroup.setSize((short) (spacing + 2 * pad), cardGroup.height);
        cardGroup.setPosition((short) ((panel.width - (spacing + 2 * pad)) / 2), cardGroup.top);
    }

    public final void bind() {
        super.bind();
        cardGroup = RadioGroup.of(resources.data.getEntry(6));
    }
}
