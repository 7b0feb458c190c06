/*
 * Controls playback of one MediaInfo through its MediaTrack, keeping volume, mute, looping and
 * pause state in fields used under the shared VolumeControl2 lock. setSound must run with a
 * non-null sound before play; stop either rebuilds the player or pauses and rewinds it.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	public short volume = 255;
	public boolean muted;
	/**
	 * Limits play's recursive retries after failures to 20 per sound; setSound resets it.
	 */
	public int retryCount;
	public MediaInfo sound;
	public boolean looping;
	/**
	 * Set when pauseInternal stops a started player, cleared when playback starts or stops.
	 */
	public boolean pausedByUser;
	public MediaTrack player;

	private boolean isPausedFlag() {
		boolean result;
		synchronized (VolumeControl2.getInstance()) {
			result = pausedByUser;
		}

		return result;
	}

	public final void setSound(MediaInfo newSound) {
		synchronized (VolumeControl2.getInstance()) {
			if (player != null) {
				// The current track is stopped when started, or when paused while the screen is
				// not paused.
				if (isPlaying() || isPausedFlag() && !GameState.getInstance().screen.paused) {
					stop();
				}

				// Reselecting the same sound with a live player keeps it as is.
				if (sound == newSound && player.player != null) {
					return;
				}

				// Players already in PREFETCHED (300) stay open; others are closed before
				// switching.
				if (player.getState() != 300 && player.player != null) {
					player.close();
				}
			}

			sound = newSound;
			retryCount = 0;
			if (sound != null) {
				MediaTrack track = newSound.mediaInfo;
				player = track;
				if (track.player == null) {
					track.create();
				}

				setLooping(looping);
			} else {
				player = null;
			}

		}
	}

	public final void play() {
		MediaTrack track = player;
		// A REALIZED (200) track is prefetched first, because start runs here only from
		// PREFETCHED.
		if (track.getState() == 200) {
			track.prefetch();
		}

		try {
			synchronized (VolumeControl2.getInstance()) {
				if (track.getState() == 300 && !muted && !VolumeControl2.getInstance().isSuspended()) {
					applyVolume();
					if (pausedByUser) {
						pausedByUser = false;
					}

					track.player.start();
				}
			}
		} catch (Throwable e) {
			if (retryCount < 20) {
				++retryCount;
				play();
			}
		}

	}

	public final void stop() {
		MediaTrack track = player;
		if (track != null) {
			Player media = track.player;
			if (media != null) {
				if (track.supportsType((byte) 0)) {
					synchronized (VolumeControl2.getInstance()) {
						if (isPlaying() || isPausedFlag()) {
							if (track.supportsType((byte) 1)) {
								finish(true);
							} else {
								track.deallocate();
								pausedByUser = false;
							}
						}

					}
				} else {
					pauseInternal();

					try {
						synchronized (VolumeControl2.getInstance()) {
							pausedByUser = false;
							track.player.setMediaTime(0L);
						}
					} catch (Throwable e) {
					}

				}
			}
		}
	}

	private void pauseInternal() {
		try {
			synchronized (VolumeControl2.getInstance()) {
				if (!isPlaying()) {
					return;
				}

				player.player.stop();
				pausedByUser = true;
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * State 400 is Player.STARTED.
	 */
	private boolean isPlaying() {
		MediaTrack track = player;
		if (track != null) {
			Player media = track.player;
			if (media != null) {
				boolean playing;
				synchronized (VolumeControl2.getInstance()) {
					if (track != null && track.getState() == 400) {
						playing = true;
					} else {
						playing = false;
					}
				}

				return playing;
			}
		}

		return false;
	}

	public final short getVolume() {
		short result;
		synchronized (VolumeControl2.getInstance()) {
			result = volume;
		}

		return result;
	}

	public final void applyVolume() {
		try {
			synchronized (VolumeControl2.getInstance()) {
				if (player != null) {
					VolumeControl control = (VolumeControl) ((Controllable) player.player).getControl("VolumeControl");
					if (control != null) {
						VolumeControl2.getInstance();
						// toPercent converts the stored volume, which starts at 255, into the
						// VolumeControl level.
						int level = VolumeControl2.toPercent(volume);
						control.setLevel(level);
					}
				}

			}
		} catch (Exception e) {
		}

	}

	public final void setLooping(boolean loop) {
		synchronized (VolumeControl2.getInstance()) {
			looping = loop;
			if (player != null && player.player != null) {
				try {
					Player media = player.player;
					int loopCount;
					// A loop count of -1 repeats without end and 1 plays once; the flag is kept
					// even without a player so setSound can reapply it.
					if (loop) {
						loopCount = -1;
					} else {
						loopCount = 1;
					}

					media.setLoopCount(loopCount);
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * release closes and recreates the Player, so volume and loop count must be applied again to
	 * the new one.
	 */
	private void finish(boolean clearPause) {
		synchronized (VolumeControl2.getInstance()) {
			if (clearPause) {
				pausedByUser = false;
			}

			player.release();
			applyVolume();
			setLooping(looping);
		}
	}

}
