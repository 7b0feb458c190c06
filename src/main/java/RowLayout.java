/**
 * Lays out a text label in an item group whose child 0 is the text viewport and child 1 a bar
 * holding two cards, used as the end and start markers, and then updates the group's scroll.
 */
public final class RowLayout {
   public static void layoutRow(ItemGroup group, ByteString labelText, boolean fitToText) {
      LayoutNode layoutNodeA = (LayoutNode) group.childAt(0);
      LayoutNode layoutNodeB = (LayoutNode) group.childAt(1);
      Card cardRightView = (Card) layoutNodeB.childAt(0);
      Card cardLeftView = (Card) layoutNodeB.childAt(1);
      short width = group.width;
      short height = group.height;
      int visibleHeight = height;
      short barHeight = layoutNodeB.height;
      group.startBar = cardLeftView;
      group.endBar = cardRightView;
      group.parent2 = layoutNodeA;
      TextSprite label = (TextSprite) group.itemAt(0);
      label.setParent(layoutNodeA);
      label.setSize(width, height);
      label.setText(labelText);
      short lineHeight = label.getLineHeight();
      short lineCount = label.maxLines;
      if(lineCount > height / lineHeight) {
         visibleHeight = ((height - barHeight) / lineHeight) * lineHeight;
         layoutNodeB.setPosition(layoutNodeB.left, (short)(height - barHeight));
         layoutNodeB.setVisible(true);
      } else {
         // With fitToText, the group shrinks to the text height (3 lines of 16 give 48); the bar
         // is hidden in both cases.
         if(fitToText) {
            visibleHeight = lineHeight * lineCount;
            layoutNodeB.setPosition(layoutNodeB.left, (short)(visibleHeight - barHeight));
            group.setSize(width, (short)visibleHeight);
         }

         layoutNodeB.setVisible(false);
      }

      layoutNodeA.setSize(width, (short)visibleHeight);
      group.updateScroll();
   }

   public static void layoutRowDefault(ItemGroup group, ByteString labelText) {
      layoutRow(group, labelText, false);
   }
}
