/**
 * Positions a radio group's items in a horizontally centered row with an arrow card on each side,
 * then refreshes scrolling and selects the given item without the flag.
 */
public final class LayoutHelper {
	public static void layoutRow(RadioGroup group, int selected) {
		LayoutNode row = (LayoutNode) group.childAt(0);
		LayoutNode frame = (LayoutNode) group.childAt(1);
		UiComponent first = group.itemAt(0);
		Card leftCard = (Card) frame.childAt(0);
		Card rightCard = (Card) frame.childAt(1);
		short groupWidth = group.width;
		short groupHeight = group.height;
		short itemWidth = first.width;
		short itemHeight = first.height;
		short itemTop = first.top;
		short arrowWidth = leftCard.width;
		// Arrows are centered on the item height: itemTop 5, itemHeight 40 and arrow height 10
		// give 20.
		int arrowTop = itemTop + (itemHeight - leftCard.height) / 2;
		// For group width 240 and item width 100 the row starts at 70; the left arrow ends at 70
		// and the right one starts at 170.
		int rowLeft = (groupWidth - itemWidth) / 2;
		row.setPosition((short) rowLeft, (short) 0);
		row.setSize(itemWidth, itemHeight);
		group.startBar = rightCard;
		group.endBar = leftCard;
		group.parent2 = row;
		frame.setSize(groupWidth, groupHeight);
		frame.setPosition((short) 0, (short) 0);
		leftCard.setPosition((short) (rowLeft - arrowWidth), (short) arrowTop);
		rightCard.setPosition((short) (rowLeft + itemWidth), (short) arrowTop);
		int count = group.getItemCount();
		int offset = 0;

		// items are laid out side by side inside the row node
		for (int index = 0; index < count; ++index) {
			// Each item is placed using the first item's width, so offsets run 0, itemWidth, twice
			// itemWidth and so on.
			Card item = group.itemAt(index);
			item.setParent(row);
			item.setPosition((short) offset, itemTop);
			offset += itemWidth;
			if (item.childAt(0) instanceof TextSprite) {
				UiComponent label = (TextSprite) item.childAt(0);
				short labelTop = (short) ((itemHeight - label.height) / 2);
				label.setPosition(label.left, labelTop);
			}
		}

		group.updateScroll();
		group.selectIndexWithFlag(selected, false);
	}
}
