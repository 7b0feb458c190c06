/**
 * Extends the base seat view for AI-driven seats with a bet panel (name label, colour box, amount
 * label) and an action label. setupViews must run before any other method: it binds this class's
 * two views from entries start and start+1, and the base class binds the rest from start+2. update
 * fills the name, counter and colour once, and then again each time refresh sets needsLoad. Action
 * and state callbacks empty or fill the action and button texts and then hand over to the base
 * class.
 */
public final class AiSeatPanel extends SeatPanel {
   public boolean needsLoad = true;                 //加载标记
   public TextSprite actionLabel;               //下注
   public TextSprite amountLabel;               //下注数额
   public boolean active;
   public LayoutNode betPanel;          //下注面板

   public final void update(StateManager manager) {
      // The body runs only while needsLoad is set, so the resource lookup is done once and
      // repeated only after refresh.
      if(this.needsLoad) {
         // The slot is held for the whole block and released at its end; the name entry is chosen
         // by offset from the AI player's class index.
         ResourceSlot slot = ResourceManager.getSlot(-2145615824);
         //名称-字符串
         ByteString name = ByteString.cast(slot.source.getValue( 0 + ((AiPlayer)manager.dataSource.getSlot(this.kind2)).getClassIndex()));
         // The same name goes to the manager's handler text and, as a new ByteString, to the bet
         // panel's third child label.
         manager.setHandlerText(this.kind2, name);
         ((TextSprite)this.betPanel.childAt(2)).setText(new ByteString(name));
         PokerPlayer track = manager.dataSource.getSlot(this.kind2);

         // Shows the player's count and picks the panel colour by whether the player is pro.
         this.setCounter(track.count);
         this.showButtons(track.isPro());
         // Cleared before the slot is released so that later update calls skip the block.
         this.needsLoad = false;
         ResourceManager.releaseSlot(slot);
      }

   }

   /**
    * Builds the text form of count in a new buffer and puts it in the amount label.
    */
   private void setCounter(int count) {
      ByteString text = new ByteString();
      text.append(new ByteString(count));
      this.amountLabel.setText(text);
   }

   /**
    * Each clear method sets an empty ByteString: this one on the amount label, clearBetLabel on
    * the inherited button label, clearLabel on the action label.
    */
   public final void clearAmount() {
      ByteString text = new ByteString();
      this.amountLabel.setText(text);
   }

   public final void clearBetLabel() {
      ByteString text = new ByteString();
      this.button.setText(text);
   }

   public final void clearLabel() {
      ByteString text = new ByteString();
      this.actionLabel.setText(text);
   }

   /**
    * Colours the bet panel's second child with resource entry 162 when enabled and 161 otherwise,
    * then releases the slot.
    */
   private void showButtons(boolean enabled) {
      ResourceSlot slot = ResourceManager.getSlot(1114146);
      SaveReader reader = slot.source;

      ColorBox panel;
      short[] color;
      int id;
      if (enabled) {
         id = 162;
      } else {
         id = 161;

      }
      panel = (ColorBox)this.betPanel.childAt(1);
      color = ColorKey.cast(reader.getValue(id));
      panel.setPalette(color);
      ResourceManager.releaseSlot(slot);
   }

   /**
    * Picks the resource start and card-face parameter for kind 0 to 3; any other kind uses start 0
    * and parameter -1.
    */
   public final void onDispose() {
      byte id = (byte)this.kind2;
      int start, slotParam;
      switch(id) {
         case 0:
            start = 147;
            slotParam = 115;
            break;
         case 1:
            start = 133;
            slotParam = 91;
            break;
         case 2:
            start = 140;
            slotParam = 99;
            break;
         case 3:
            start = 154;
            slotParam = 107;
            break;
         default:
            start = 0;
            slotParam = -1;
      }

      // The overlay field is assigned inside the base setupViews, so binding must come before it
      // is shown.
      this.setupViews(start, slotParam);
      this.overlay.setVisible(true);
      super.onDispose();
   }

   /**
    * Used for state 2: applies anim state 1, empties the button text and puts resource entry 31 in
    * the action label.
    */
   private void showDefaultBet() {
      this.applyAnimState((byte)1);
      this.clearBetLabel();
      ResourceSlot slot = ResourceManager.getSlot(1114146);
      ByteString text = ByteString.cast(slot.source.getValue(31));
      this.actionLabel.setText(text);
      ResourceManager.releaseSlot(slot);
   }

   /**
    * Example: kind 1 gives start 133, so this class reads 133 and 134 and the base class reads 135
    * to 139. That is why the four kinds' starts are 7 apart.
    */
   public final void setupViews(int start, int slotParam) {
      ResourceSlot slot = ResourceManager.getSlot(1114146);
      SaveReader reader = slot.source;
      this.betPanel = LayoutNode.fromObject(reader.getValue(start));
      this.actionLabel = TextSprite.cast(reader.getValue(start + 1));

      // The amount label is the bet panel's fourth child, so betPanel must be bound first.
      this.amountLabel = (TextSprite)this.betPanel.childAt(3);
      // Moves the panel to the Constants2 x value, keeps its top, and hides it until setActive
      // shows it.
      short left = (short) Constants2.getNoneValue();
      this.betPanel.setPosition((short)left, (short)this.betPanel.top);
      this.betPanel.setVisible(false);
      ResourceManager.releaseSlot(slot);
      super.setupViews(start + 2, slotParam);
   }

   /**
    * Empties both texts and shows the player's count in the amount label.
    */
   public final void bindPlayer(PokerPlayer track) {
      this.clearLabel();
      this.clearBetLabel();
      this.amountLabel.setText(new ByteString(track.count));
   }

   /**
    * The button is emptied first so applyAction can refill it. The base call runs before
    * applyAction so that pressed is already set when type is 4.
    */
   public final void onAction(byte type, ActionState action) {
      this.clearBetLabel();
      super.onAction(type, action);
      this.applyAction(action);
   }

   /**
    * Drops this class's view references, then the base class drops the button and both card faces.
    */
   public final void clearAll() {
      if (this.actionLabel != null) {
         this.actionLabel = null;
      }

      if (this.amountLabel != null) {
         this.amountLabel = null;
      }

      if (this.betPanel != null) {
         this.betPanel = null;
      }

      super.clearAll();
   }

   public AiSeatPanel(byte kind) {
      super(kind);
   }

   /**
    * Sets needsLoad for the next update. The base refresh then runs state 5, which reaches this
    * class's resetState and empties both texts.
    */
   public final void refresh() {
      this.needsLoad = true;
      super.refresh();
   }

   /**
    * State 2 shows the default bet text and state 6 empties both texts. Every state then goes to
    * the base class, which does nothing for 2 or 6.
    */
   public final void onStateChange(byte state, boolean quiet) {
      if (state == 2) {
         this.showDefaultBet();
      } else if (state == 6) {
         this.clearLabel();
         this.clearBetLabel();
      }

      super.onStateChange(state, quiet);
   }

   /**
    * Both this method and pauseAction empty the action and button texts before the base class
    * updates its flags and panel.
    */
   public final void resetState() {
      this.clearLabel();
      this.clearBetLabel();
      super.resetState();
   }

   public final void pauseAction() {
      this.clearLabel();
      this.clearBetLabel();
      super.pauseAction();
   }

   /**
    * When visible, a non-null text is used in place of amount. The label then takes the layout as
    * its font and the panel is shown. When hidden, only the panel is hidden and the label text
    * stays.
    */
   public final void setActive(boolean visible, int amount, ByteString text, Layout layout) {
      if (visible) {
         if (text != null) {
            this.amountLabel.setText(text);
         } else {
            this.setCounter(amount);
         }

         this.active = true;
         this.amountLabel.setFont(layout);
         this.betPanel.setVisible(true);
      } else {
         this.active = false;
         this.betPanel.setVisible(false);
      }

   }

   /**
    * If pressed, action name 5 is shown whatever the action. Otherwise every action except 6 and 7
    * shows its own name, and those two leave the label empty.
    */
   private void applyAction(ActionState action) {
      ByteString text = new ByteString();
      byte type = action.action;
      PokerTable battle = PokerTable.currentInstance();
      if(this.pressed) {
         text.set(battle.getActionName((byte)5));
      } else if(type != 6 && type != 7) {
         text.set(battle.getActionName(type));
      }

      // Only actions 3 and 4 carry a visible amount. For example, action 4 with amount 200 shows
      // its name plus the text 200 in the button label.
      if(action.action == 4 || action.action == 3) {
         ByteString amountText = new ByteString();
         amountText.append(new ByteString(action.amount));
         this.button.setText(amountText);
      }

      this.actionLabel.setText(text);
   }

}
