/**
 * Pairs an action code with an amount; copyFrom copies both fields and returns this, and reset
 * clears both.
 */
public final class ActionState {
   public byte action = -1;
   public int amount = -1;

   public final ActionState copyFrom(ActionState other) {
      this.action = other.action;
      this.amount = other.amount;
      return this;
   }

   public final void reset() {
      this.action = -1;
      this.amount = 0;
   }

}
