/**
 * Stacks a radio group's items with a fixed gap inside its viewport child and returns how many
 * rows fit.
 */
public final class RowLayoutHelper {
   public static int layoutWithGap(RadioGroup radioGroup, int gap, int selectIndex) {
      // When every item fits, the item count is returned unchanged.
      int rows = radioGroup.getItemCount();
      LayoutNode layoutNodeA = (LayoutNode) radioGroup.childAt(0);
      LayoutNode layoutNodeB = (LayoutNode) radioGroup.childAt(1);
      Card cardRightView = (Card) layoutNodeB.childAt(0);
      Card cardLeftView = (Card) layoutNodeB.childAt(1);
      short width = radioGroup.width;
      short height = radioGroup.height;
      int visibleHeight = height;
      short barHeight = layoutNodeB.height;
      radioGroup.startBar = cardLeftView;
      radioGroup.endBar = cardRightView;
      radioGroup.parent2 = layoutNodeA;
      int itemCount = radioGroup.getItemCount();
      short itemHeight = radioGroup.itemAt(0).height;
      // Assumes every item has item 0's height. Example: 5 items of 30 with gap 10 need 190; with
      // height 150 and bar 20, rows = 130/40 = 3 and the viewport is 120.
      int totalHeight = itemCount * itemHeight + gap * (itemCount - 1);
      int count = itemCount;
      if(totalHeight > height) {
         int step = itemHeight + gap;
         rows = (height - barHeight) / step;
         visibleHeight = rows * step;
         layoutNodeB.setPosition(layoutNodeB.left, (short)(height - barHeight));
      }

      layoutNodeA.setSize(width, (short)visibleHeight);
      int offset = 0;

      // Every item is placed and parented even when fewer rows fit; only the viewport height is
      // limited.
      for(int index = 0; index < count; ++index) {
         UiComponent item = radioGroup.itemAt(index);
         item.setPosition((short)0, (short)offset);
         item.setParent(layoutNodeA);
         offset += itemHeight + gap;
      }

      radioGroup.updateScroll();
      // -1 skips selection; this is what layoutRow passes.
      if(selectIndex != -1) {
         radioGroup.selectIndexWithFlag(selectIndex, false);
      }

      return rows;
   }

   public static int layoutRow(RadioGroup group, int gap) {
      return layoutWithGap(group, gap, -1);
   }
}
