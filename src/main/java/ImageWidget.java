/**
 * Draws a sprite using four flags read from bits 1, 2, 4 and 8 of one byte that follows the base
 * fields and the sprite. hovered and locked set the draw mode. flipped and highlighted are added
 * as flags and switch drawing to the tiled call. The hovered and locked setters mark the widget
 * dirty only when the value really changes.
 */
public class ImageWidget extends UiComponent {
   public Sprite sprite;
   public boolean flipped;
   public boolean locked;
   public boolean hovered;
   public boolean highlighted;

   public static ImageWidget cast2(Object o) {
      return (ImageWidget)o;
   }

   public final void setHovered(boolean hovered) {
      if(this.hovered != hovered) {
         this.hovered = hovered;
         this.markDirty();
      }
   }

   public final void setLocked(boolean locked) {
      if(this.locked != locked) {
         this.locked = locked;
         this.markDirty();
      }
   }

   public void readFrom(SaveReader reader) {
      super.readFrom(reader);
      // The sprite is read before the flag byte, so the saved data must use this order.
      this.sprite = Sprite.castOf(reader.readObject((byte)21, true, false));
      // Example: byte 5 sets flipped and hovered and clears highlighted and locked.
      byte bits = reader.readByte();
      boolean lockedBit = false;
      boolean set;
      if((bits & 1) != 0) {
         set = true;
      } else {
         set = false;
      }

      this.flipped = set;
      if((bits & 2) != 0) {
         set = true;
      } else {
         set = false;
      }

      this.highlighted = set;
      if((bits & 4) != 0) {
         set = true;
      } else {
         set = false;
      }

      this.hovered = set;
      if((bits & 8) != 0) {
         lockedBit = true;
      }

      this.locked = lockedBit;
   }

   public void paint(RenderSurface renderer) {
      Sprite image = this.sprite;
      // A widget without a sprite paints nothing.
      if (image == null) {
         return;
      }
      int flags = FlagBits.withMode(255, FlagBits.makeFlags(this.hovered, this.locked));
      flags = FlagBits.withFlags(flags, this.flipped, this.highlighted);
      boolean tiled = this.flipped || this.highlighted;
      // The tiled call takes the sprite's frame count and type code for both size pairs and fills
      // the widget's full rectangle.
      if (tiled) {
         short frames = image.frameCount;
         short type = image.typeCode;
         renderer.drawTiled(image, image.frameCount, image.typeCode, (short)0, (short)0, (short)0, (short)0, frames, type, this.left, this.top, this.width, this.height, flags);
      } else {
         renderer.drawRegion(image, this.left, this.top, (short)0, (short)0, this.width, this.height, flags);
      }

   }
}
