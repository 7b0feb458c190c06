/**
 * Shows a popup announcing a newly opened casino. start loads two resource slots, but only while
 * resource is still null: the popup layout into resource and a text bundle into dialog. cleanup
 * releases dialog after the base cleanup. buildContent puts the bundle's subject and body into two
 * text sprites. It then lays out a row labelled with the bundle's third entry, where [CASINO] is
 * replaced by GameSetup.getImage(choice). If the row's second child is hidden after layout, layout
 * node 6 is stretched to end at the container's bottom edge and realigned through
 * Popup.alignViews. Finally effect 1 is played.
 */
public final class CasinoOpenedPanel extends Popup {
	public ResourceSlot dialog;
	public int choice;
	
	@Override
	public final void cleanup() {
		super.cleanup();
		if(dialog != null) {
			ResourceManager.releaseSlot(dialog);
			dialog = null;
		}
	}
	
	public CasinoOpenedPanel(Scene gs, ButtonHolder uSlot, ButtonHolder sSlot, int message) {
		super(gs, uSlot, sSlot, (byte) 4);
		choice = message;
	}
	
	@Override
	public final void start() {
		super.start();
		if(resource == null) {
			resource = ResourceManager.getSlot(1376298);
			dialog = ResourceManager.getSlot(589842);
		}
	}
	
	@Override
	public final void buildContent() {
		SaveReader res = resource.source;
		TextSprite warning = TextSprite.cast(res.getValue(7));
		TextSprite instruction = TextSprite.cast(res.getValue(8));
		ItemGroup container = ItemGroup.cast(res.getValue(9));
		SaveReader dlg = dialog.source;
		ByteString subject = ByteString.cast(dlg.getValue(0));
		ByteString body = ByteString.cast(dlg.getValue(1));
		warning.setText(subject);
		instruction.setText(body);
		ByteString fmt = buildCasinoLabel();
		RowLayout.layoutRow(container, fmt, true);
		boolean aligned = ((LayoutNode) container.childAt(1)).visible;
		if(!aligned) {
			LayoutNode typed;
			Object resId = res.getValue(6);
			typed = LayoutNode.fromObject(resId);
			int availableWidth = container.top + container.height;
			typed.setSize(typed.width, (short) availableWidth);
			Popup.alignViews(typed, player);
		}
		GameApp.getInstance2().getEffectPlayer().stopAndPlay(1);
	}
	
	private ByteString buildCasinoLabel() {
			ResourceSlot dlg = dialog;
			SaveReader lib = dlg.source;
			Object tplId = lib.getValue(2);
			ByteString template = ByteString.cast(tplId);
			ByteString marker = new ByteString(StringUtil.toBuffer("[CASINO]"));
			ByteString iconRes = GameSetup.getImage(choice);
			ByteString output = new ByteString(template);
			GameUtil.replaceText(output, marker, iconRes);
			return output;
		}
}
