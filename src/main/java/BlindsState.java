/**
 * Runs a phase machine (kind 2) that moves one phase per step from 0 toward 4 and sets pending 3
 * once phase 4 is reached. Phase 1 begins a turn and goes to 3 with a 2500 delay while the timer
 * runs, or to 2 otherwise. Phase 3 queues action 14 and goes to 2. Phase 2 updates both players'
 * seat states and goes to 4. The phase is saved as one byte; after a restore, replaying is set and
 * the next applyPending steps again from 0 to the saved phase, skipping turn start and queued
 * actions.
 */
public final class BlindsState extends ActionBase {
   public byte phase;
   public boolean replaying;

   public final void reset() {
      // Takes one step. If the screen flag is valid, it also marks replaying so the next
      // applyPending rebuilds the saved phase.
      refreshGame();
      this.processPhase();
      if(this.screen.flagValid) {
         this.replaying = true;
      }

      super.reset();
   }

   public BlindsState(StateManager manager) {
      super(manager);
      // -1 means no phase has started yet; resumeIfNeeded starts phase 0 from this value.
      this.phase = -1;
   }

   public final byte getKind() {
      return 2;
   }

   public final void resumeIfNeeded() {
      if(this.phase == -1) {
         this.changePhase((byte)0);
      } else {
         this.replaying = true;
      }

   }

   public final void onEnter() {
      this.changePhase((byte)-1);
   }

   public final void readPhase(BinaryStream stream) {
      this.phase = stream.readByte();
   }

   public final void writePhase(BinaryStream stream) {
      stream.writeByte(this.phase);
   }

   private void processPhase() {
      if(this.stepPhase()) {
         this.setPending((byte)3);
      }

   }

   // 重放各阶段直到回到保存时的阶段
   private void resetPhase() {
      byte start = this.phase;
      this.changePhase((byte)0);

      // The loop stops only when stepping reaches the saved phase, and each pass also runs the
      // base reset. Example: saved phase 4 with no timer goes 0, 1, 2, 4.
      while(start != this.phase) {
         this.processPhase();
         super.reset();
      }

      // Cleared only after the loop, so during the replay phases 1 and 3 skip beginTurn and
      // queueAction.
      this.replaying = false;
   }

   /**
    * setHeight receives the delay; changePhase always passes -1.
    */
   private void setPhase(byte phase, int delay) {
      this.phase = phase;
      this.setHeight(delay);
   }

   private void changePhase(byte phase) {
      this.setPhase(phase, -1);
   }

   /**
    * Advances exactly one phase. Only phase 4 returns true, and it leaves the phase as it is, so
    * later calls keep returning true; -1 does nothing.
    */
   private boolean stepPhase() {
      TableSeats slots = this.screen.dataSource;
      boolean done = false;
      switch(this.phase) {
      case 0:
         this.changePhase((byte)1);
         break;
      case 1:
         if(!this.replaying) {
            this.context.beginTurn();
         }

         if(this.context.isTimerRunning()) {
            this.setPhase((byte)3, 2500);
         } else {
            this.changePhase((byte)2);
         }
         break;
      case 2:
         SeatPanels board = this.game.renderer2;
         PokerPlayer first = this.context.activeUnit;
         PokerPlayer second = this.context.opponentUnit;
         byte firstIndex = slots.indexOf(first);
         board.setState(slots.indexOf(second), second.status, second.getCurrent());
         board.setState(firstIndex, first.status, first.getCurrent());
         // Info is sent only when at least one of the two players is human.
         if(second.isHuman() || first.isHuman()) {
            this.sendInfo();
         }

         this.game.overlay.refreshWith();
         this.changePhase((byte)4);
         break;
      case 3:
         if(!this.replaying) {
            this.queueAction((byte)14);
         }

         this.changePhase((byte)2);
         break;
      case 4:
         done = true;
         break;
      default:
      }

      return done;
   }

   public final void applyPending(int first, int second) {
      // A pending replay is rebuilt before the new step is taken.
      if(this.replaying) {
         this.resetPhase();
      }

      this.processPhase();
      super.applyPending(first, second);
   }
}
