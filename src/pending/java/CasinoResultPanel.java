public final class CasinoResultPanel extends MatchSession {
	public ResourceSlot dialog;
	public int choice;
	
	@Override
	public final void cleanup() {
		super.cleanup();
		if(dialog != null) {
			ResourceManager.release(dialog);
			dialog = null;
		}
	}
	
	public CasinoResultPanel(GameState2 gs, ButtonHolder uSlot, ButtonHolder sSlot, int message) {
		super(gs, uSlot, sSlot, (byte) 4);
		choice = message;
	}
	
	@Override
	public final void loadResources() {
		super.loadResources();
		if(resource == null) {
			resource = ResourceManager.load(1376298);
			dialog = ResourceManager.load(589842);
		}
	}
	
	@Override
	public final void noop() {
		ResourceTable res = resource.source;
		TextSprite warning = TextSprite.fromId(res.getValue(7));
		TextSprite instruction = TextSprite.fromId(res.getValue(8));
		ItemGroup container = ItemGroup.fromId(res.getValue(9));
		ResourceTable dlg = dialog.source;
		ByteString subject = ByteString.fromResource(dlg.getValue(0));
		ByteString body = ByteString.fromResource(dlg.getValue(1));
		warning.setText(subject);
		instruction.setText(body);
		ByteString fmt = buildCasinoLabel();
		RowLayout.layoutRow(container, fmt, true);
		boolean aligned = ((LayoutNode) container.itemAt(1)).visible;
		if(!aligned) {
			LayoutNode typed;
			int resId = res.getValue(6);
			typed = LayoutNode.fromId(resId);
			int availableWidth = container.top + container.height;
			typed.setSize(typed.width, (short) availableWidth);
			MatchSession.alignViews(typed, player);
		}
		GameApp.getInstance2().getConfig().applyPreset(1);
	}
	
	private ByteString buildCasinoLabel() {
			ResourceSlot dlg = dialog;
			ResourceTable lib = dlg.source;
			int tplId = lib.getValue(2);
			ByteString template = ByteString.fromResource(tplId);
			ByteString marker = new ByteString(StringUtil.toBuffer("[CASINO]"));
			ByteString iconRes = CharacterStats.getImage(choice);
			ByteString output = new ByteString(template);
			GameUtil.replaceText(output, marker, iconRes);
			return output;
		}
}
