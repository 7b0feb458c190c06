public final class BootSequence
{
    public int[] stack;
    public int index;
    public boolean started;
    
    public BootSequence() {
        this.stack = null;
        this.index = -1;
        this.stack = new int[9];
        this.push(8);
        this.push(7);
        this.push(6);
        this.push(5);
        this.push(4);
        this.push(2);
    }
    
    public final boolean step() {
        final GameApp instance2 = GameApp.getInstance2();
        int pop = this.peek();
        if (pop == 2) {
            final LoadingCursor getLogger = instance2.getLogger();
            if (!this.started) {
                getLogger.loadTarget();
                this.started = true;
            }
            if (getLogger.isReady()) {
                getLogger.setActive(true);
                this.pop();
            }
        }
        else if (pop == 4) {
            final int state = instance2.getTable().resolveRound();
            if (state == 3 || state == 2) {
                pop = this.pop();
            }
        }
        if (pop == 5) {
            final short level = instance2.getSounds().getSelected();
            if (level != 2 && level != 1 && level != OptionsStore.getLevel()) {
                OptionsStore.setLevel(level);
            }
            pop = this.pop();
        }
        if (pop == 6) {
            final Shop getThemes = instance2.getShop();
            if (!this.started) {
                getThemes.loadImage();
                this.started = true;
            }
            if (getThemes.isImageLoaded()) {
                getThemes.refresh();
                pop = this.pop();
            }
        }
        if (pop == 7) {
            instance2.getRanks().handleKey(-89);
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
