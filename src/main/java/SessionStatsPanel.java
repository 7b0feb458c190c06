/**
 * Shows a popup listing nine statistic rows. start loads the layout slot only while resource is
 * still null. buildContent releases any rows from an earlier build, builds nine StatRow cards into
 * list container 5 through StatisticsScreen.buildCards, and then sizes the list. cleanup releases
 * the rows before the base cleanup, and refreshView only updates the container's scroll.
 */
public final class SessionStatsPanel extends Popup {
	public StatRow[] slots;
	public int slotCount;
	
	@Override
	public final void cleanup() {
		releaseSlots();
		super.cleanup();
	}
	
	public SessionStatsPanel(Scene gs, ButtonHolder uSlot, ButtonHolder sSlot) {
		super(gs, uSlot, sSlot, (byte) 15, Popup.isAlwaysTrue());
		slots = null;
	}
	
	@Override
	public final void start() {
		super.start();
		if(resource == null) {
			resource = ResourceManager.getSlot(1507374);
		}
	}
	
	@Override
	public final void buildContent() {
		super.buildContent();
		SaveReader res = resource.source;
		ItemGroup container = ItemGroup.cast(res.getValue(5));
		int numCards = 9;
		slotCount = numCards;
		// Rows from an earlier build are released before the array is replaced, so a rebuild never
		// leaves them held.
		releaseSlots();
		slots = new StatRow[numCards];
		for(int i = 0; i < slots.length; ++i) {
			slots[i] = null;
		}
		StatisticsScreen.buildCards(numCards, 6, 0, res, container, slots, false);
		layoutSlots(container);
	}
	
	@Override
	public final void refreshView() {
		ItemGroup container = ItemGroup.cast(resource.source.getValue(5));
		container.updateScroll();
	}
	
	// When all slots fit, the title and list are centred together; otherwise the list is cut to the visible rows.
	private void layoutSlots(ItemGroup container) {
		LayoutNode viewport = (LayoutNode) container.childAt(0);
		short vH = viewport.height;
		LayoutNode cancel = (LayoutNode) container.childAt(1);
		short cH = cancel.height;
		int spacing = Constants2.getLabelGap();
		// The number of rows that fit is the integer quotient of the viewport height by the row
		// gap; for example, height 100 and gap 12 give 8, fewer than 9, so the list is cut to 96.
		int visible = vH / spacing;
		int count = slotCount;
		int listH;
		if(count > visible) {
			listH = spacing * visible;
			int cancelY = container.height - cH;
			cancel.setPosition(cancel.left, (short) cancelY);
		} else {
			SaveReader res = resource.source;
			TextSprite title = TextSprite.cast(res.getValue(15));
			listH = spacing * count;
			short blockH = (short) (title.height + Constants2.getSpacing() + listH);
			// The title and list block are centred within the menu width, offset by the column
			// count; the list starts one spacing below the title.
			short titleTop = (short) (Constants2.getColumnCount() + (Constants2.getMenuWidth() - blockH) / 2);
			short listTop = (short) (titleTop + title.height + Constants2.getSpacing());
			title.setPosition(title.left, titleTop);
			container.setPosition(container.left, listTop);
			container.setSize(container.width, (short) (listH + cH));
			int cancelY = container.height - cH;
			cancel.setPosition(cancel.left, (short) cancelY);
		}
		viewport.setSize(viewport.width, (short) listH);
		container.updateBars();
	}
	
	private void releaseSlots() {
		if(slots != null) {
			StatisticsScreen.releaseCards(slots, slotCount);
			slots = null;
		}
	}
}
