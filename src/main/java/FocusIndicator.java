/**
 * Places one indicator component next to a focused card. The call order is acquire to get the
 * resource slot, then load once the slot is ready to take entry 0 as the indicator, then alignTo,
 * setVisible and setParent. release hides and detaches the indicator only if the slot was ready,
 * frees the slot, and drops both references.
 */
public final class FocusIndicator {
   public UiComponent indicator;
   public ResourceSlot slot;

   public final void setVisible(boolean visible) {
      // Until load has run, indicator is null and these calls do nothing.
      if(this.indicator != null) {
         this.indicator.setVisible(visible);
      }
   }

   public final void release() {
      if(this.slot != null) {
         if(this.slot.isReady()) {
            this.setVisible(false);
            this.setParent(null);
         }

         ResourceManager.releaseSlot(this.slot);
         this.slot = null;
      }

      this.indicator = null;
   }

   public final boolean hasHandle() {
      return ResourceManager.isLoaded(this.slot);
   }

   public final void acquire() {
      this.slot = ResourceManager.getSlot(32769);
   }

   public final void setParent(LayoutNode parent) {
      if(this.indicator != null) {
         this.indicator.setParent(parent);
      }
   }

   public final void alignTo(UiComponent target) {
      UiComponent panel;
      short[] pos;
      // Targets that are not cards, and card kinds not listed here, leave the indicator where it
      // is.
      if(target instanceof Card) {
         byte kind = ((Card)target).kind;
         // These kinds put the indicator at the card's first coordinate and centre it vertically
         // on the card.
         if(kind == -1 || kind == 6 || kind == 5 || kind == 3 || kind == 4 || kind == 2) {
            panel = this.indicator;
            pos = ShortPairs.copyPair(target.getAbsoluteXRange());
            panel.setPosition(ShortPairs.getFirst(pos), (short)(ShortPairs.getSecond(pos) + target.height / 2 - this.indicator.height / 2));
            this.indicator.bringToFront();
         } else if(kind == -3) {
            panel = this.indicator;
            pos = ShortPairs.copyPair(target.getAbsoluteXRange());
            short width = target.width;
            TextSprite label = (TextSprite)((Card)target).childAt(0);
            short textWidth = ShortPairs.getFirst(label.font.valuesOf(label.text));
            this.indicator.setPosition((short)(ShortPairs.getFirst(pos) + (width - textWidth) / 2 - this.indicator.width), (short)(ShortPairs.getSecond(pos) + target.height / 2 - this.indicator.height / 2));
         }

      }
   }

   public final void load() {
      this.indicator = UiComponent.cast(this.slot.source.getValue(0));
   }

}
