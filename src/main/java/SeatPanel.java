/**
 * Base view of one table seat: a status icon, a button label for the bet amount, a right panel, a
 * two-child action panel, an overlay and two card faces. setupViews must run before the other
 * methods, because it binds the views from five consecutive resource entries and creates the card
 * faces once. State codes 0 to 5 map to card and action-panel visibility, pausing or resetting.
 * Subclasses override the hooks and call back into these.
 */
public class SeatPanel extends LayoutNode {
   public UiComponent actionPanel;
   public byte kind2;
   public CardFace leftSlot;
   public CardFace rightSlot;
   public TileWindow statusIcon;
   public boolean pressed;
   public boolean iconFixed;
   public boolean paused;
   public LayoutNode rightPanel;
   public TextSprite button;//下注数额
   public LayoutNode overlay;

   public SeatPanel(byte kind) {
      this.kind2 = kind;
   }

   /**
    * The card faces are created only while null, the right one at slotParam plus the Constants2
    * padding, so later calls keep the first pair. Entries start to start+4 become the icon, button
    * label, right panel, action panel and overlay.
    */
   public void setupViews(int start, int slotParam) {
      ResourceSlot slot = ResourceManager.getSlot(1114146);
      SaveReader reader = slot.source;
      if(this.leftSlot == null) {
         this.leftSlot = new CardFace(reader, slotParam);
      }

      if(this.rightSlot == null) {
         this.rightSlot = new CardFace(reader, slotParam + Constants2.getPadding());
      }

      int labelIndex = start + 1;
      this.statusIcon = TileWindow.castOf(reader.getValue(start));
      int panelIndex = labelIndex + 1;
      TextSprite label = TextSprite.cast(reader.getValue(labelIndex));
      int actionIndex = panelIndex + 1;
      this.rightPanel = LayoutNode.fromObject(reader.getValue(panelIndex));
      int overlayIndex = actionIndex + 1;
      this.actionPanel = UiComponent.cast(reader.getValue(actionIndex));
      this.overlay = LayoutNode.fromObject(reader.getValue(overlayIndex));
      this.button = label;
      // Runs after binding because it disables the newly bound icon.
      this.resetState();
      ResourceManager.releaseSlot(slot);
   }

   public void bindPlayer(PokerPlayer track) {
   }

   /**
    * Shows frame 0 and sets iconFixed, which makes updateIcon do nothing until resetState clears
    * it.
    */
   public final void fixIcon() {
      this.iconFixed = true;
      this.statusIcon.setIndex(0);
      this.setIconEnabled(true);
   }

   public final void setIconEnabled(boolean enabled) {
      this.statusIcon.setEnabled(enabled);
   }

   /**
    * Action 6 selects frame 2 through updateIcon; any other action selects frame 1.
    */
   public final void onTick(byte action) {
      if(action == 6) {
         this.updateIcon(false);
      } else {
         this.updateIcon(true);
      }

   }

   // 图标未固定时, 按状态切换图标帧
   public final void updateIcon(boolean active) {
      if(!this.iconFixed) {
         byte index;
         if(active) {
            index = 1;
         } else {
            index = 2;
         }

         this.statusIcon.setIndex(index);
         this.setIconEnabled(true);
      }

   }

   public final void setSlotValues(byte left, byte right) {
      this.leftSlot.applyMode(left);
      this.rightSlot.applyMode(right);
   }

   /**
    * Type 4 sets pressed until resetState; only actions 6 and 7 change the icon.
    */
   public void onAction(byte type, ActionState action) {
      if(type == 4) {
         this.pressed = true;
      }

      byte kind = action.action;
      if (kind == 6 || kind == 7) {
         this.onTick(kind);
      }

   }

   public void clearAll() {
      this.button = null;
      this.leftSlot = null;
      this.rightSlot = null;
   }

   /**
    * 0 hides the action panel and activates both faces. 1 shows the panel with both children
    * unless paused, and deactivates the faces. 2 hides the panel and deactivates the faces. 3
    * shows only the first child. 4 shows the second child and leaves the panel as it is. Other
    * values do nothing.
    */
   public final void applyAnimState(byte state) {
      if (state != 0) {
         if (state != 1) {
            if (state == 2) {
               this.actionPanel.setVisible(false);
               this.leftSlot.setActive(false);
               this.rightSlot.setActive(false);
            } else if(state == 3) {
               this.actionPanel.setVisible(true);
               ((LayoutNode)this.actionPanel).childAt(0).setVisible(true);
               ((LayoutNode)this.actionPanel).childAt(1).setVisible(false);
            } else if(state == 4) {
               ((LayoutNode)this.actionPanel).childAt(1).setVisible(true);
            }
         } else {
            if (!this.paused) {
               this.actionPanel.setVisible(true);
               ((LayoutNode)this.actionPanel).childAt(0).setVisible(true);
               ((LayoutNode)this.actionPanel).childAt(1).setVisible(true);
            }

            this.leftSlot.setActive(false);
            this.rightSlot.setActive(false);
         }
      } else {
         this.actionPanel.setVisible(false);
         this.leftSlot.setActive(true);
         this.rightSlot.setActive(true);
      }

   }

   public final void sendLeft(FrameData first, FrameData second, FrameData third) {
      this.leftSlot.attach(first, second, third);
   }

   public final void sendRight(FrameData first, FrameData second, FrameData third) {
      this.rightSlot.attach(first, second, third);
   }

   /**
    * Sends the same three frames to the left face first and then the right.
    */
   public final void sendBoth(FrameData first, FrameData second, FrameData third) {
      this.sendLeft(first, second, third);
      this.sendRight(first, second, third);
   }

   public void onStateChange(byte state, boolean quiet) {
      switch(state) {
      case 0:
         // State 0 also marks this seat's hand slot paused and plays effect 7 unless quiet; state
         // 2 and other values do nothing here.
         PokerTable.currentInstance().hand.getSlot(this.kind2).markPaused();
         this.applyAnimState((byte)0);
         if (!quiet) {
            GameApp.getInstance2().getEffectPlayer().play(7);
         }
         break;
      case 1:
         this.applyAnimState((byte)1);

         break;
      case 2:
      default:
         break;
      case 3:
         this.pauseAction();
         break;
      case 4:
         this.applyAnimState((byte)2);
         break;
      case 5:
         this.resetState();
      }

   }

   /**
    * paused is cleared before state 5, so the next state 1 can show the action panel again.
    */
   public void refresh() {
      this.paused = false;
      this.onStateChange((byte)5, false);
   }

   /**
    * Writes the text form of value into the button label.
    */
   public final void showMessage(int value) {
      this.button.setText(new ByteString(value));
   }

   public final void setRightVisible(boolean visible) {
      this.rightPanel.setVisible(visible);
   }

   public final void showRight() {
      this.setRightVisible(true);
   }

   /**
    * Leaves paused as it is; only refresh clears it.
    */
   public void resetState() {
      this.pressed = false;
      this.iconFixed = false;
      this.setIconEnabled(false);
   }

   /**
    * paused keeps state 1 from showing the action panel until refresh.
    */
   public void pauseAction() {
      this.actionPanel.setVisible(false);
      this.paused = true;
   }

   public void onDispose() {
   }
}
