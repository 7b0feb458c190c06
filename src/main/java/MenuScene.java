/**
 * Adds a bankroll strip and an optional selection marker to a scene and runs them through the
 * scene's life cycle. loadResource creates the strip and loads its frame and the marker.
 * loadAssets loads their layout and slot. onEnter attaches both to the scene resources and hides
 * the marker, and onExit releases them. isReady is false while the marker exists but is not
 * loaded, or while the base scene is not ready.
 */
public class MenuScene extends Scene {
   public BankrollStrip slotPanel;
   public SelectionMarker cardSlot;

   public void onExit() {
      if (this.slotPanel != null) {
         // The strip is set to null after release so pauseTimer and onEnter skip it; the marker
         // reference is kept.
         this.slotPanel.release();
         this.slotPanel = null;
      }

      if(this.cardSlot != null) {
         this.cardSlot.release();
      }

      super.onExit();
   }

   public final boolean isReady() {
      boolean ready = true;
      boolean slotReady;
      // A missing marker counts as ready; only one that exists but is not loaded holds the scene
      // back.
      if (this.cardSlot != null && !this.cardSlot.isLoaded()) {
         slotReady = false;
      } else {
         slotReady = true;
      }

      if (!super.isReady() || !slotReady) {
         ready = false;
      }

      return ready;
   }

   /**
    * Overridable factory for the strip, called by loadResource after the base resources load.
    */
   public void createTimer() {
      this.slotPanel = new BankrollStrip();
   }

   public final void pauseTimer() {
      if (this.slotPanel != null) {
         this.slotPanel.updateText();
      }

   }

   public final void loadResource() {
      super.loadResource();
      this.createTimer();
      if (this.slotPanel != null) {
         this.slotPanel.loadFrame();
      }

      if (this.cardSlot != null) {
         this.cardSlot.load();
      }

   }

   public MenuScene(int id, int resourceId) {
      super(id, resourceId);
      // Flag value 2 is set after the base constructor so it replaces whatever the base assigned.
      this.flags = 2;
   }

   public boolean checkSetting(int value) {
      if (super.checkSetting(value)) {
         return true;
      }
      return false;
   }

   public void loadAssets() {
      super.loadAssets();
      if (this.slotPanel != null) {
         this.slotPanel.loadLayout();
      }

      if (this.cardSlot != null) {
         this.cardSlot.loadSlot();
      }

   }

   public void onEnter() {
      super.onEnter();
      if (this.slotPanel != null) {
         this.slotPanel.attach(this.resources);
      }

      if (this.cardSlot != null) {
         this.cardSlot.attach(this.resources);
         this.cardSlot.setVisible(false);
      }

   }
}
