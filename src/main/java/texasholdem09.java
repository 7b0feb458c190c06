import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point that runs the game loop on its own thread and passes lifecycle and input
 * events through a small queue of packed longs. The first startApp call runs initialize to build
 * the global game objects, then starts the thread. run shows the canvas and then, on every pass,
 * drains the queue, updates the score and repaints, sleeping between passes. Later pauseApp and
 * startApp calls post events 5 and 6, which suspend and resume the screen and sound. Elapsed game
 * time leaves out paused spans through pausedAt and elapsedMillis.
 */
public class texasholdem09 extends MIDlet implements Runnable {

	public static GameState controller;
	public static GameCanvas canvas;
	public static MainGame gameState;

	public volatile boolean destroyed;
	private volatile boolean suspended;
	private boolean starting;
	private boolean draining;
	private boolean savedState;

	public boolean pendingResume;
	public boolean needsRestart;

	/**
	 * At most 8 events are held; processEvents takes the head at index 0 and shifts the rest down.
	 */
	private int queueSize;
	private long[] eventQueue = new long[8];
	public static Object lock = new Object();
	public Thread thread;

	/**
	 * -1 while running; otherwise holds the time of the first pause call since the last resume.
	 */
	private long pausedAt = -1;
	/**
	 * Start time, pushed forward by each paused span, so now minus this value gives play time.
	 */
	private long elapsedMillis = MainGame.now();
	private volatile boolean paused;
	private long lastInputTime = MainGame.now();
	public String url = "";
	public boolean hasUrl;
	public static texasholdem09 instance;

	public texasholdem09() {
		super();
		this.starting = true;
		instance = this;
		GameCanvas.game = this;
	}

	public final boolean openUrl(String url) throws ConnectionNotFoundException {
		return this.platformRequest(url);
	}

	public final void startApp() {
		this.resumeGame();
	}

	/**
	 * Time is added up first so that the paused span is left out. Only the first call creates the
	 * thread; later calls post event 6, and only when paused or suspended.
	 */
	public final void resumeGame() {
		this.accumulateTime();

		if (this.thread == null && this.starting) {
			this.thread = new Thread(this);
			texasholdem09.initialize();
			this.thread.start();
		} else if ((this.paused) || (this.suspended)) {
			this.postEvent((short) 6);
		}
	}

	public final void pauseApp() {
		this.pauseGame();
	}

	/**
	 * The pause time is recorded even when no event is posted; event 5 is posted only from normal
	 * running.
	 */
	public final void pauseGame() {
		this.markPaused();
		if (!(this.paused || this.suspended || this.starting || this.destroyed)) {
			this.postEvent((short) 5);
		}
	}

	/**
	 * The destroyed check makes onEnter run at most once through this path.
	 */
	public final void destroyApp(boolean unconditional) {
		if (!this.destroyed) {
			this.destroyed = true;
			gameState.onEnter();
		}
	}

	/**
	 * The stored url is opened after cleanup, a failure there is ignored, and notifyDestroyed
	 * always follows.
	 */
	public final void shutdown() {
		this.destroyed = true;
		gameState.onEnter();
		VolumeControl2.getInstance().updateChannels();
		System.gc();
		if (this.hasUrl) {
			try {
				this.openUrl(this.url);
			} catch (Exception exc) {

			}
		}
		this.notifyDestroyed();
	}

	/**
	 * starting is cleared only after the canvas is shown, so resumeGame cannot start a second
	 * thread.
	 */
	public void run() {
		texasholdem09.canvas = new GameCanvas();
		GameCanvas.needsRepaint = false;
		Display.getDisplay(this).setCurrent(canvas);
		this.starting = false;

		for (;;) {
			if (!this.destroyed) {
				long l = MainGame.now();
				try {
					Thread.sleep(Constants.getTen());
				} catch (Exception exc) {
				}

				this.processEvents();

				// While suspended, each pass sleeps longer and skips updating and drawing; a
				// pending restart resumes once the canvas is visible again.
				if (this.suspended) {
					if (this.needsRestart) {
						if (canvas.isShown()) {
							this.needsRestart = false;
							this.resumeGame();
						}
					}
					try {
						Thread.sleep(Constants.getHundred());
						continue;
					} catch (Exception exc) {
						continue;
					}
				}
				synchronized (lock) {
					canvas.updateScore(getElapsedTime());
				}

				if (this.destroyed)
					break;
				// For 2000 ms after start or the last resume event, every pass forces a repaint.
				if (l - this.lastInputTime < 2000L) {
					GameCanvas.needsRepaint = true;
					MainGame.getInstance().markDirty();
				}

				if ((GameCanvas.needsRepaint)
						&& (MainGame.getInstance().started)) {
					canvas.repaint();
					try {
						canvas.serviceRepaints();
					} catch (Exception exceptionObject) {
					}
				}

				synchronized (lock) {
					ActorList.recycleAll(GameState.getInstance().listeners);
				}
				continue;
			}
			break;
		}
	}

	/**
	 * Runs under lock; each event is taken off the queue head under the queue's own lock and then
	 * dispatched.
	 */
	public final void processEvents() {
		short type;
		int data;
		synchronized (lock) {
			while ((this.queueSize > 0) && (!this.draining)) {
				synchronized (this.eventQueue) {
					long n;
					long[] queue = this.eventQueue;
					// unpack the event id and its 32-bit argument
					type = (short) ((n = queue[0]) >>> 48);
					// Bits 16 to 47 rejoin paramHigh and paramMid into one int. postEventData(1,
					// 0x00010002) packs 1 and 2 and unpacks as 0x00010002.
					data = (int) ((n & 0xFFFFFFFF0000L) >>> 16);
					if (this.queueSize > 1) {
						for (int i = 0; i < 7; i++) {
							queue[i] = queue[(i + 1)];
						}

					}
					this.queueSize -= 1;
				}
				switch (type) {
				default:
					break;
				case 1:
					canvas.pressKey(data);
					break;
				case 2:
					canvas.releaseKey(data);
					break;
				case 3:
					GameCanvas.setMode(data);
					break;
				case 4:
					GameCanvas.forceMode(data);
					break;
				case 5:
					this.paused = false;
					this.suspended = true;
					controller.screen.pause();
					controller.screen.show();
					break;
				// Resuming restores the sound state saved at pause and sets pendingResume.
				case 6:
					this.lastInputTime = MainGame.now();
					if (this.suspended) {
						controller.screen.resume();
						controller.screen.hide();
						VolumeControl2.getInstance().setSuspended(
								this.savedState);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
						}

						this.suspended = false;
						this.pendingResume = true;
					}
					break;
				case 7:
					GameCanvas.needsRepaint = true;
					MainGame.getInstance().markDirty();
					break;
				case 8:
					MainGame.terminate();
				}

			}
			this.draining = false;
		}
	}

	public final void postEvent(short eventId) {
		this.postEventRaw(eventId, (short) 0, (short) 0, (short) 0);
	}

	public final void postEventData(short eventId, int data) {
		this.postEventRaw(eventId, (short) (data >>> 16),
				(short) (data & 0xFFFF), (short) 0);
	}

	/**
	 * While paused or suspended, every event but 6 is dropped. Event 5 sets paused, mutes sound
	 * and clears the queue, so the pause event ends up as the only queued entry.
	 */
	public final void postEventRaw(short eventId, short paramHigh,
			short paramMid, short paramLow) {
		if ((this.paused || this.suspended) && eventId != 6)
			return;
		switch (eventId) {
		case 5:
			this.paused = true;
			this.saveAndPause();
			synchronized (this.eventQueue) {
				this.queueSize = 0;
			}
			break;
		case 6:
			resumeSession();
			break;
		}
		// pack the event id and its three arguments into one long
		long value = (long) eventId << 48 | (long) paramHigh << 32
				& 281470681743360L | (long) paramMid << 16 & 4294901760L
				| (long) paramLow & 65535L;
		boolean accepted = true;
		synchronized (this.eventQueue) {
			// Key presses (1) are accepted only while fewer than 5 events are queued, and most
			// other events below 6; events 5 and 6 may use all 8 slots. A rejected event is
			// dropped silently.
			switch (eventId) {
			case 1:
				if (this.queueSize >= 5)
					accepted = false;
				break;
			case 5:
			case 6:
				if (this.queueSize >= 8)
					accepted = false;
				break;
			default:
				if (this.queueSize >= 6)
					accepted = false;
				break;
			}

			if (accepted) {
				this.eventQueue[this.queueSize++] = value;
			}
		}
	}

	private final void saveAndPause() {
		this.savedState = VolumeControl2.getInstance().isSuspended();
		VolumeControl2.getInstance().setSuspended(true);
		SharedInstance.getInstance();
	}

	private static void resumeSession() {
		VolumeControl2.getInstance();
		VolumeControl2.getInstance().setSuspended(false);
	}

	/**
	 * Paused at 1000 and resumed at 4000, elapsedMillis grows by 3000 and pausedAt returns to -1.
	 */
	public final void accumulateTime() {
		if (this.pausedAt != -1L) {
			this.elapsedMillis += MainGame.now() - this.pausedAt;
			this.pausedAt = -1;
		}
	}

	public final void markPaused() {
		this.setPausedAt(MainGame.now());
	}

	/**
	 * Only the first pause time is kept until accumulateTime clears it.
	 */
	public final void setPausedAt(long time) {
		if (this.pausedAt == -1)
			this.pausedAt = time;
	}

	public static GameCanvas getCanvas() {
		return canvas;
	}

	/**
	 * While paused, the value stays frozen at the pause time.
	 */
	public final int getElapsedTime() {
		if (this.pausedAt == -1) {
			return (int) (MainGame.now() - this.elapsedMillis);
		}
		return (int) (this.pausedAt - this.elapsedMillis);
	}

	/**
	 * Called from resumeGame before the thread starts, so the loop finds controller and gameState
	 * already set; the random seed comes from the current time.
	 */
	public static void initialize() {

		controller = new GameState();
		MathUtil.setSeed((int) MainGame.now());
		DisplayHolder.create(IntTriple.create(
				Constants.getOneHundredSeventySix(),
				Constants.getTwoHundredEight(), Constants2.getPanelTop()));
		gameState = SessionFactory.create();
	}
}
