/*
 * Wraps one MMAPI Player built from in-memory audio bytes and a MIME type, making player changes
 * under the shared VolumeControl2 lock. Prefetching claims a mixer slot, deallocate and close give
 * it back, and release rebuilds the player from the same bytes.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MediaTrack {
	public ByteBlock data;
	public String mimeType = new String();
	public Player player;

	public final void release() {
		synchronized (VolumeControl2.getInstance()) {
			close();
			create();
		}
	}

	public MediaTrack() {
		data = new ByteBlock();
	}

	/**
	 * Any failure while building or realizing closes the partial player and leaves it null, so the
	 * result reports whether a usable player exists.
	 */
	public final boolean create() {
		try {
			synchronized (VolumeControl2.getInstance()) {
				ByteArrayInputStream input = new ByteArrayInputStream(data.bytes);
				player = Manager.createPlayer(input, mimeType);
				player.realize();
			}
		} catch (Throwable e) {
			if (player != null) {
				player.close();
			}

			player = null;
		}

		boolean created;
		if (player != null) {
			created = true;
		} else {
			created = false;
		}

		return created;
	}

	// every content type is treated as supported
	public final boolean supportsType(byte type) {
		if (type == 1) {
			mimeType.equals("audio/x-wav");
			mimeType.equals("audio/midi");
			mimeType.equals("audio/amr");
			return true;
		} else if (type == 0) {
			mimeType.equals("audio/x-wav");
			mimeType.equals("audio/midi");
			mimeType.equals("audio/amr");
			return true;
		} else {
			return false;
		}
	}

	public final void load(SaveReader reader) {
		data = data.readFrom(reader);
	}

	public final void prefetch() {
		if (player != null || create()) {
			VolumeControl2 control = VolumeControl2.getInstance();
			boolean firstTry = true;
			boolean done = false;

			// keep trying until the player is prefetched or no mixer channel is free
			while (!done) {
				try {
					synchronized (control) {
						int channel;
						// State 300 is Player.PREFETCHED; after a successful prefetch the next
						// pass sees it and stops, while a failure retries with firstTry false.
						if (player.getState() != 300 && (channel = control.mixer.findFreeSlot(firstTry, mimeType)) != -1) {
							player.prefetch();
							control.mixer.assignSlot(this, channel);
						} else {
							done = true;
						}
					}
				} catch (Throwable e) {
					firstTry = false;
				}
			}

		}
	}

	/**
	 * Returns the player to REALIZED and frees its mixer slot; any error, including a missing
	 * player, is ignored.
	 */
	public final void deallocate() {
		try {
			synchronized (VolumeControl2.getInstance()) {
				VolumeControl2.getInstance().mixer.releaseSlot(this);
				player.deallocate();
			}
		} catch (Throwable e) {
		}

	}

	public final void close() {
		if (player != null) {
			synchronized (VolumeControl2.getInstance()) {
				VolumeControl2.getInstance().mixer.releaseSlot(this);

				try {
					player.close();
				} catch (Exception e) {
				}

				player = null;
			}

			Runtime.getRuntime().gc();
		}
	}

	/**
	 * With no player this returns 0, the same value as Player.CLOSED.
	 */
	public final int getState() {
		int state = 0;
		synchronized (VolumeControl2.getInstance()) {
			if (player != null) {
				state = player.getState();
			}
		}

		return state;
	}
}
