public final class SceneStack {
    public SceneList stack = new SceneList();

    public final Scene top() {
        return this.stack.tail;
    }

    public final void push(Scene screen) {
        this.stack.add(screen);
    }

    // Pops at least once, then until the top scene has the given id or the stack is empty.
    private void popUntil(int targetScreen) {
        do {
            this.stack.removeLast();
        } while (top() != null && top().sceneId != targetScreen);
    }

    public final void pop() {
        this.stack.removeLast();
    }

    public final void clear() {
        // Stops early at any scene with id 0, which then stays on the stack.
        popUntil(0);
    }
}
