/**
 * Plays numbered sounds from a SoundBank through channel 0 of the shared volume control. play
 * starts a sound without stopping the current one, stopAndPlay first stops the channel and
 * detaches its handler, and stopAndPlayIfIdle does the same only while the table session's state
 * manager is not busy. Each start path checks enabled, and disabling also stops the channel. stop
 * and clear both stop the channel and detach its handler.
 */
public final class EffectPlayer {
	public SoundBank displayState = new SoundBank();
	public SoundChannel player;
	public boolean enabled = true;

	public EffectPlayer() {
		this.player = VolumeControl2.getInstance()
				.getChannel(0);
	}

	public final void setMenuSounds(ResourceSlot n) {
		this.displayState.sounds2 = n;
	}

	public final void setHubSounds(ResourceSlot path) {
		this.displayState.sounds3 = path;
	}

	public final void setTableSounds(ResourceSlot e) {
		this.displayState.sounds1 = e;
	}

	private void clearPlayer() {
		this.stopPlayer();
	}

	public final void play(int n) {
		this.forwardFrame(n, false);
	}

	private void forwardFrame(int n, boolean fullScreen) {
		this.showFrameFlag(n, fullScreen);
	}

	private void showFrameFlag(int n, boolean fullScreen) {
		this.playFrame(n, fullScreen);
	}

	public final void stop() {
		this.clearPlayer();
	}

	public final void stopAndPlayIfIdle(int frame) {
		this.forwardIfEnabled(frame, false);
	}

	private void forwardIfEnabled(int n, boolean fullScreen) {
		this.showFrameIfEnabled(n, fullScreen);
	}

	private void showFrameIfEnabled(int n, boolean fullScreen) {
		// This goes through the global table session on every call. While the session is busy,
		// nothing is stopped or started.
		if (!GameApp.getInstance2().getTableSession().world.busy) {
			this.resetAndPlay(n, fullScreen);
		}
	}

	public final void stopAndPlay(int n) {
		this.forwardReset(n, false);
	}

	private void forwardReset(int x, boolean fullScreen) {
		this.resetAndPlay(x, fullScreen);
	}

	private void resetAndPlay(int frame, boolean fullScreen) {
		this.stopPlayer();
		this.playFrame(frame, fullScreen);
	}

	public final void clear() {
		this.resetPlayer();
	}

	private void resetPlayer() {
		this.player.stop();
		this.player.setHandler(null);
	}

	private void stopPlayer() {
		this.player.stop();
		this.player.setHandler(null);
	}

	private void playFrame(int n, boolean fullScreen) {
		if (this.enabled) {
			this.player.setHandler(this.displayState.getSound(n));
			// The public methods here always pass false for this flag, which goes straight to the
			// channel's setEnabled.
			this.player.setEnabled(fullScreen);
			this.player.start();
		}
	}

	public final void setEnabled(boolean state) {
		this.enabled = state;
		if (!state) {
			this.player.stop();
		}
	}

	public final short getLevel() {
		return this.player.getState();
	}
}
