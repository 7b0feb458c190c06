// Popup kind 3: sums up the selected casino in the lobby (buy-in; the tournament fee when it hosts one).
public final class SummaryPanel extends Popup {
	public int selected;
	public boolean owned;
	
	public SummaryPanel(Scene gs, ButtonHolder uSlot, ButtonHolder sSlot, int selected, boolean owned) {
		super(gs, uSlot, sSlot, (byte) 3);
		this.selected = selected;
		this.owned = owned;
	}
	
	@Override
	public final void start() {
		super.start();
		// Fetched on the first start only and kept for later starts.
		if(resource == null) {
			resource = ResourceManager.getSlot(1343529);
		}
	}
	
	@Override
	public final void buildContent() {
		SaveReader res = resource.source;
		// Value 6 shows the buy-in (mode value 1); an owned casino also gets value 7 with mode
		// value 2.
		ByteString text = buildLabel(ByteString.cast(res.getValue(6)), GameSetup.lookupModeValue(selected, 1));
		if(owned) {
			text.append(StringUtil.toBuffer("\n"));
			text.append(buildLabel(ByteString.cast(res.getValue(7)), GameSetup.lookupModeValue(selected, 2)));
		}
		RowLayout.layoutRowDefault(ItemGroup.cast(res.getValue(5)), text);
	}
	
	// Fills [CASINO] and [CHIPS] in a template.
	private ByteString buildLabel(ByteString template, int chips) {
		ByteString output = new ByteString(template);
		GameUtil.replaceText(output, new ByteString(StringUtil.toBuffer("[CASINO]")), GameSetup.getImage(selected));
		GameUtil.replaceText(output, new ByteString(StringUtil.toBuffer("[CHIPS]")), new ByteString(chips));
		return output;
	}
}
