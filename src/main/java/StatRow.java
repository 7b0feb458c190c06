/**
 * Builds a row of two single-line text panels over a background resource. loadBackground must run
 * before setupPanels, which reads both panel styles from it; setupPanels also borrows fonts from
 * another slot and releases that slot when done, while release detaches the panels and frees the
 * background.
 */
public final class StatRow extends LayoutNode {
	public ResourceSlot background;
	public TextSprite leftPanel;
	public TextSprite rightPanel;

	public final void release() {
		if (rightPanel != null) {
			rightPanel.setParent(null);
			rightPanel = null;
		}
		if (leftPanel != null) {
			leftPanel.setParent(null);
			leftPanel = null;
		}
		if (background != null) {
			ResourceManager.releaseSlot(background);
		}
	}

	public final void loadBackground() {
		background = ResourceManager.getSlot(1179684);
	}

	public final void setupPanels(ByteString rightText, ByteString leftText, short width, short height, boolean useStyleFonts) {
		ResourceSlot fonts = ResourceManager.getSlot(1802295);
		SaveReader reader = fonts.source;
		Layout leftFont = Layout.fromObject(reader.getValue(3));
		reader = fonts.source;
		Layout rightFont = Layout.fromObject(reader.getValue(1));
		reader = background.source;
		TextSprite rightStyle = TextSprite.cast(reader.getValue(0));
		rightPanel = new TextSprite();
		rightPanel.setWrapping(false);
		// With useStyleFonts the panel takes its style sprite's font, otherwise font entry 1 for
		// the right panel and entry 3 for the left.
		if (useStyleFonts) {
			rightPanel.setFont(rightStyle.font);
		} else {
			rightPanel.setFont(rightFont);
		}
		rightPanel.setSize(width, height);
		rightPanel.setAlign(rightStyle.align);
		// Each panel gets its own new ByteString built from the passed text.
		ByteString rightCopy = new ByteString(rightText);
		rightPanel.setText(rightCopy);
		rightPanel.setParent(this);
		reader = background.source;
		TextSprite leftStyle = TextSprite.cast(reader.getValue(1));
		leftPanel = new TextSprite();
		leftPanel.setWrapping(false);
		if (useStyleFonts) {
			leftPanel.setFont(leftStyle.font);
		} else {
			leftPanel.setFont(leftFont);
		}
		leftPanel.setSize(width, height);
		leftPanel.setAlign(leftStyle.align);
		ByteString leftCopy = new ByteString(leftText);
		leftPanel.setText(leftCopy);
		leftPanel.setParent(this);
		setSize(width, height);
		ResourceManager.releaseSlot(fonts);
	}
}
