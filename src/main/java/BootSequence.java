/**
 * Runs startup steps from a small stack, checking the top step once per call to step. The
 * constructor pushes 2 on top and 8 at the bottom. Each finished step pops to the next, and step
 * returns true once only 8 remains. The started flag marks that the current step's load has begun,
 * and pop clears it for the next step.
 */
public final class BootSequence
{
    public int[] stack;
    public int index;
    public boolean started;
    
    public BootSequence() {
        this.stack = null;
        // -1 marks an empty stack, so the first push writes slot 0.
        this.index = -1;
        this.stack = new int[9];
        this.push(8);
        this.push(7);
        this.push(6);
        this.push(5);
        this.push(4);
        this.push(2);
    }
    
    /**
     * Step 2 pops without updating the local value, so step 4 waits for the next call. Steps 4 to
     * 7 do update it and can chain: once the round state is 2 or 3, steps 5, 6 and 7 may all
     * finish in one call, which then returns true.
     */
    public final boolean step() {
        final GameApp instance2 = GameApp.getInstance2();
        int pop = this.peek();
        if (pop == 2) {
            final LoadingCursor loadingCursor = instance2.getLoadingCursor();
            if (!this.started) {
                loadingCursor.loadTarget();
                this.started = true;
            }
            if (loadingCursor.isReady()) {
                loadingCursor.setActive(true);
                this.pop();
            }
        }
        else if (pop == 4) {
            final int state = instance2.getSaveStore().resolveRound();
            if (state == 3 || state == 2) {
                pop = this.pop();
            }
        }
        if (pop == 5) {
            final short level = instance2.getLanguageTable().getSelected();
            // Levels 1 and 2 are never stored, and an unchanged level is not rewritten.
            if (level != 2 && level != 1 && level != OptionsStore.getLevel()) {
                OptionsStore.setLevel(level);
            }
            pop = this.pop();
        }
        if (pop == 6) {
            final Shop shop = instance2.getShop();
            if (!this.started) {
                shop.loadImage();
                this.started = true;
            }
            if (shop.isImageLoaded()) {
                shop.refresh();
                pop = this.pop();
            }
        }
        if (pop == 7) {
            instance2.getCommandHandler().handleKey(-89);
            pop = this.pop();
        }
        return pop == 8;
    }
    
    private int peek() {
        return this.stack[this.index];
    }
    
    private void push(final int n) {
        final int[] stack = this.stack;
        final int index = this.index + 1;
        this.index = index;
        stack[index] = n;
    }
    
    private int pop() {
        this.started = false;
        --this.index;
        return this.peek();
    }
}
