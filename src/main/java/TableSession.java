/**
 * Owns the state manager and poker table of one game session and moves them to and from the save
 * store entry chosen by the request's base value. save writes mode, counter, table and state
 * manager to the entry's slot stream, in that order. load reads the same order back from its tile
 * stream, building fresh objects before the table and the manager read their parts. unload clears
 * both flags and resets the slot, and reload rebuilds and restarts without reading saved data.
 */
public final class TableSession {
	public boolean loaded;
	public GameSetup request;
	public StateManager world;
	public PokerTable renderer;

	public final void load() {
		final int id = this.request.getBaseValue();
		final SaveStore table = GameApp.getInstance2().getSaveStore();
		final BinaryStream tile = table
				.getTile(id);

		// Reads in the order save writes: two bytes, then the table, then the state manager.
		this.request.mode = tile.readByte();
		this.request.counter = tile.readByte();
		this.rebuildState();
		this.renderer.startGame();
		this.renderer.read(tile);
		this.world.readState(tile);
	}

	public final void save() {
		final GameApp app = GameApp.getInstance2();
		final SaveStore table = app.getSaveStore();
		table.applySetting(4);
		final int id = this.request.getBaseValue();
		final BinaryStream stream = table.getSlot(id);
		stream.writeByte((byte) this.request.mode);
		stream.writeByte((byte) this.request.counter);
		this.renderer.write(stream);
		this.world.writeState(stream);
		stream.setFlag(true);
		this.loaded = false;
	}

	public final void unload() {
		final SaveStore table = GameApp
				.getInstance2().getSaveStore();
		final int id = this.request.getBaseValue();
		table.getTile(id).setFlag(false);
		table.getSlot(id).setFlag(false);
		table.getSlot(id).reset();
	}

	public final void reload() {
		GameApp.getInstance2().getCareer().clearPending();
		this.rebuildState();
		this.clearActionsOnly();
		this.renderer.startGame();
		GameApp.getInstance2().getSaveStore().getTile(this.request.getBaseValue())
				.setFlag(true);
	}

	private void clearState() {
		this.loaded = false;
		if (this.world != null) {
			this.world.clearAll();
			this.world = null;
		}

		if (this.renderer != null) {
			this.renderer.dispose();
			this.renderer = null;
		}

	}

	private void rebuildState() {
		// clearState disposes any previous table and state manager first, so rebuilding does not
		// keep the old ones alive in this holder.
		this.clearState();
		this.world = new StateManager();
		this.renderer = new PokerTable();
		this.renderer.clearTimer();
		this.renderer.assignAmount(TableSeats.defaultSlot());
		this.world.createHandlers();
	}

	private void clearActionsOnly() {
		this.renderer.detach();
	}

	public TableSession(GameSetup arg1) {
		this.request = arg1;
	}
}
