/*
 * Shows queued notifications one at a time in an undecorated, always-on-top window at the
 * bottom-right of the usable desktop, with an optional sound. Items arrive through
 * doMultipleNotification into messageQueue. kick takes the head, builds a NotificationPanel,
 * measures it in setContents and starts the slide-in in show. Swing timers then drive a small
 * state machine: wait while the user is idle, display for the configured seconds, wait while the
 * mouse is over the panel, then slide out and kick the next item. Sound clips are loaded on first
 * use and cached statically, two copies per file.
 */
package com.pelvania.citywatch;

import com.pelvania.citywatch.panels.NotificationPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Displays a notification window which slides in from the bottom-right and stays there a few seconds
 */
public class Notification {

	/** Message/event notifications to not show or play a sound for */
	public static final int NOTIFICATION_SOUND_DISABLED = 1;
	/** Message/event notifications to show but keep silent */
	public static final int NOTIFICATION_SOUND_SILENT = 2;
	
	/**
	 * Indexed by soundId. Entries 1 and 2 line up with NOTIFICATION_SOUND_DISABLED and
	 * NOTIFICATION_SOUND_SILENT, and the rest name sounds/<name>.wav resources. Its length, 26, is
	 * also the stride of the soundClips cache.
	 */
	public static final String[] NOTIFICATION_SOUND_FILES = new String[] {
		"original",
		"-- disabled --",
		"-- silent --",
	"announce", "bell", "bloop", "bounce", "bubbles", "bump", "buzz", "caralarm", "carlock", "chirp", "cricket", "drop",
	"horn", "knockknock", "pling", "rubberband", "sharp", "spring", "squeak", "ticks", "tweet", "whizz", "woopwoop"};

	public static String SOUND_ORIGINAL = "original";
	public static String SOUND_DISABLED = "-- disabled --";
	public static String SOUND_PLING = "pling";
	public static String SOUND_CHIRP = "chirp";

	public static int TYPE_COOLDOWN = 0;
	public static int TYPE_DESTINATION = 1;
	public static int TYPE_EDUCATION = 2;
	public static int TYPE_MESSAGE_EVENT = 3;
	public static int TYPE_STAT_MAX = 4;
	public static int TYPE_STAT = 5;

	/**
	 * Each TYPE_ value is an index into images and colours, which list their entries in the same
	 * order.
	 */
	public static String[] images = new String[] {
		"cooldown", "destination", "education", "message_event", "stat_max", "stat",
	};

	public static Color[] colours = new Color[] {
		hex2Rgb("#00A3D8"),
		hex2Rgb("#00B2B2"),
		hex2Rgb("#D24CFF"),
		hex2Rgb("#FFAC00"),
		hex2Rgb("#59B200"),
		hex2Rgb("#D9D900"),
	};

	JDialog window;
	JComponent contents;
	AnimatingSheet animatingSheet;
	/**
	 * Full packed size of the contents, measured in setContents; its height is the end height of
	 * the slide animation.
	 */
	Dimension tempWindowSize;
	Timer animationTimer;
	/**
	 * showX puts the window's right edge on the desktop's right edge; startY is the desktop's
	 * bottom edge, where the window's bottom is held during the slide.
	 */
	int showX;
	int startY;
	/**
	 * Time the current slide began; each timer tick measures its progress from here.
	 */
	long animationStart;
	ArrayList<NotificationQueueItem> messageQueue;
	
	private static int MAX_COPIES_PER_CLIP = 2;
	/**
	 * The slot for file i, copy c is i + c * NOTIFICATION_SOUND_FILES.length. For example, "bell"
	 * (4) uses slot 4, then 30, then 4 again.
	 */
	private static Clip []soundClips = new Clip[NOTIFICATION_SOUND_FILES.length * MAX_COPIES_PER_CLIP]; // cache across all instances
	/**
	 * Next copy to use for each file, cycling from 0 to MAX_COPIES_PER_CLIP - 1.
	 */
	private static int []whichClip = new int[NOTIFICATION_SOUND_FILES.length];

	private CityWatch cw;
	/**
	 * True from the moment kick takes an item until that item's window closes, so only one
	 * notification is on screen at a time.
	 */
	private boolean topLevelShowingNow = false;

	public Notification(CityWatch cw) {
		this.cw = cw;
		messageQueue = new ArrayList<NotificationQueueItem>();
		// whichClip is static, so creating another Notification restarts the copy rotation for
		// every instance.
		for (int i = 0; i < whichClip.length; i ++) {
			whichClip[i] = 0;
		}
	}

	public static void doMultipleNotification(ArrayList<NotificationQueueItem> items, CityWatch cw) {
		cw.notification.doQueue(items);
	}
	
	/**
	 * Appends items in order. kick shows the first one only if nothing is showing; later items
	 * wait for the current one to close.
	 */
	private synchronized void doQueue(ArrayList<NotificationQueueItem> items) {
		if (cw.notification == null) {
			cw.notification = new Notification(cw);
		}
		messageQueue.addAll(items);
		kick(false);
	}

	/**
	 * Also re-entered from close and from the hide timer. This is the only place the showing flag
	 * is cleared, and only when justClosedCurrentNotification is true.
	 */
	private synchronized void kick(boolean justClosedCurrentNotification) {
		if (justClosedCurrentNotification) {
			topLevelShowingNow = false;
		}
		if (!topLevelShowingNow) {
			if (messageQueue.size() > 0) {
				topLevelShowingNow = true;
				// Oldest item first.
				NotificationQueueItem item = messageQueue.get(0);
				messageQueue.remove(0);
				NotificationPanel p = new NotificationPanel(item, cw, this);
				setContents(p);
				show(item);
			}
		}
	}

	protected Rectangle getDesktopBounds() {
		// getMaximumWindowBounds gives the usable area, which leaves out parts such as a taskbar.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		return env.getMaximumWindowBounds();
	}

	public void setContents(JComponent contents) {
		this.contents = contents;
		// A throwaway dialog is packed only to learn the contents' full size before the real
		// window shows anything.
		JDialog tempWindow = new JDialog();
		tempWindow.setUndecorated(true);
		tempWindow.getContentPane().add(contents);
		tempWindow.pack();
		tempWindowSize = tempWindow.getSize();
		tempWindow.dispose();
		window = new JDialog();
		window.setUndecorated(true);
		// The real window starts with the AnimatingSheet, which gets the contents as its source
		// and a new height on each animation tick.
		animatingSheet = new AnimatingSheet(cw);
		animatingSheet.setSource(contents);
		window.getContentPane().add(animatingSheet);
		window.setAlwaysOnTop(true);
		// Non-focusable, so showing it does not take keyboard focus from other windows.
		window.setFocusableWindowState(false);
	}

	public void show(NotificationQueueItem item) {
		// A disabled item is never shown. close disposes the unshown window and calls kick, which
		// moves straight on to the next queued item.
		if (item.soundId == Notification.NOTIFICATION_SOUND_DISABLED) {
			close();
		}
		else {
			playSound(item.soundId, cw.settings.notifyVolume);
			
			Rectangle desktopBounds = getDesktopBounds();
			// Uses the preferred width of contents. For example, a 1920-wide desktop at x 0 and a
			// 300-wide panel give showX 1620.
			showX = desktopBounds.x + desktopBounds.width - contents.getPreferredSize().width;
			startY = desktopBounds.y + desktopBounds.height;

			// Swing Timers repeat, so animationShow runs every NOTIFICATION_ANIMATION_DELAY ms
			// until it stops itself.
			animationTimer = new Timer(CityWatch.NOTIFICATION_ANIMATION_DELAY, animationShow);
			animationStart = System.currentTimeMillis();
			animationTimer.start();
		}
	}

	ActionListener animationShow = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			long elapsed = System.currentTimeMillis() - animationStart;
			if (elapsed > CityWatch.NOTIFICATION_ANIMATION_TIME_MS) {
				// Once the animation time has passed, the sheet is swapped for the real contents
				// at full size, the timer stops, and the display state machine takes over.
				window.getContentPane().removeAll();
				window.getContentPane().add(contents);
				window.pack();
				window.setLocation(showX, startY - window.getSize().height);
				window.setVisible(true);
				window.repaint();

				animationTimer.stop();

				beginAnimationDisplayLoop();
			}
			else {
				// Height grows with elapsed time: halfway through the animation time gives half
				// the full height. Because the bottom stays at startY, the window rises from the
				// desktop edge.
				float progress = (float) elapsed / CityWatch.NOTIFICATION_ANIMATION_TIME_MS;
				int animatingHeight = (int) (progress * tempWindowSize.getHeight());
				// At least one pixel, even on a first tick where elapsed is 0.
				animatingHeight = Math.max(animatingHeight, 1);
				animatingSheet.setAnimatingHeight(animatingHeight);
				window.pack();
				window.setLocation(showX, startY - window.getHeight());
				window.setVisible(true);
				window.repaint();
			}
		}
	};

	ActionListener animationHide = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			long elapsed = System.currentTimeMillis() - animationStart;
			if (elapsed > CityWatch.NOTIFICATION_ANIMATION_TIME_MS) {
				// After the slide-out the window is disposed, and kick(true) shows the next queued
				// item, if there is one.
				animationTimer.stop();
				window.setVisible(false);
				window.dispose();
				
				kick(true);
			}
			else {
				float progress = (float) elapsed / CityWatch.NOTIFICATION_ANIMATION_TIME_MS;
				// Progress runs from 1 down to 0, so the height shrinks back to the bottom edge;
				// the clamps keep it within 0..1.
				progress = 1.0f - progress;
				if (progress < 0) { progress = 0; }
				if (progress > 1) { progress = 1; }
				int animatingHeight = (int) (progress * tempWindowSize.getHeight());
				animatingHeight = Math.max(animatingHeight, 1);
				animatingSheet.setAnimatingHeight(animatingHeight);
				window.pack();
				window.setLocation(showX, startY - window.getHeight());
				window.setVisible(true);
				window.repaint();
			}
		}
	};

	/**
	 * States held in hideState. BEGIN and IDLE_LOOP wait for user activity; DISPLAYING and
	 * HOVER_LOOP wait for the mouse to leave the panel.
	 */
	private static final int STATE_BEGIN = 0;
	private static final int STATE_IDLE_LOOP = 1;
	private static final int STATE_DISPLAYING = 2;
	private static final int STATE_HOVER_LOOP = 3;

	private void beginAnimationDisplayLoop() {
		hideState = STATE_BEGIN;
		animationDisplayLoop(false);
	}

	/**
	 * Closes immediately, with no slide-out.
	 */
	public void close() {
		animationDisplayLoop(true);
	}

	private int hideState = STATE_BEGIN;

	private static final int ACTION_IDLE_LOOP = 0;
	private static final int ACTION_DISPLAY = 1;
	private static final int ACTION_HOVER_LOOP = 2;
	private static final int ACTION_HIDE = 3;
	private static final int ACTION_CLOSE = 4;

	private void animationDisplayLoop(boolean forceClose) {
		// Any pending timer is stopped first. Each timer's first pop calls back here, so only the
		// timer created below drives the next step.
		if (animationTimer != null && animationTimer.isRunning()) {
			animationTimer.stop();
		}
		int action = -1;

		if (forceClose) {
			action = ACTION_CLOSE;
		}
		else {
			switch (hideState) {
			case STATE_BEGIN:
			case STATE_IDLE_LOOP:
				if (userIsIdle()) {
					action = ACTION_IDLE_LOOP;
				}
				else {
					action = ACTION_DISPLAY;
				}
				break;
			case STATE_DISPLAYING:
			case STATE_HOVER_LOOP:
				if (isMouseOver()) {
					action = ACTION_HOVER_LOOP;
				}
				else {
					action = ACTION_HIDE;
				}
				break;
			}
		}
		switch (action) {
		case ACTION_IDLE_LOOP:
			// check back in 1 second
			animationTimer = new Timer(1000, animationDisplayTimerPop);
			animationTimer.start();
			hideState = STATE_IDLE_LOOP;
			break;
		case ACTION_DISPLAY:
			// check back in x seconds
			animationTimer = new Timer(cw.settings.notifyDuration * 1000, animationDisplayTimerPop);
			animationTimer.start();
			hideState = STATE_DISPLAYING;
			break;
		case ACTION_HOVER_LOOP:
			// check back in 0.1 second
			animationTimer = new Timer(100, animationDisplayTimerPop);
			animationTimer.start();
			hideState = STATE_HOVER_LOOP;
			break;
		case ACTION_HIDE:
			// hide, and when hidden, we'll kick again
			window.getContentPane().removeAll();
			window.getContentPane().add(animatingSheet);

			animationTimer = new Timer(CityWatch.NOTIFICATION_ANIMATION_DELAY, animationHide);
			animationStart = System.currentTimeMillis();
			animationTimer.start();

			hideState = STATE_BEGIN;
			break;
		case ACTION_CLOSE:
			window.setVisible(false);
			window.dispose();
			kick(true);

			hideState = STATE_BEGIN;
			break;
		}
	}

	private boolean userIsIdle() {
		// Idle time is only read on Windows. Elsewhere this returns false, so the display timer
		// starts at once.
		if (CityWatch.isWindows) {
			int idleTime = Win32IdleTime.getIdleTimeMillisWin32();
			if (idleTime > CityWatch.NOTIFICATION_HOLD_IF_IDLE_TIME_GT_MILLIS) {
				return true;
			}
		}
		return false;
	}

	private boolean isMouseOver() {
		// Assumes contents is the NotificationPanel that kick set.
		NotificationPanel p = (NotificationPanel) contents;
		return p.isMouseOver();
	}

	ActionListener animationDisplayTimerPop = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			animationDisplayLoop(false);
		}
	};


	public static synchronized void playSound(int origClip, int volumePercent) {
		try {
			// Silent and disabled ids play nothing and leave the copy rotation unchanged.
			if (origClip == NOTIFICATION_SOUND_SILENT || origClip == NOTIFICATION_SOUND_DISABLED) {
				return;
			}
			int clip = origClip + (whichClip[origClip] * NOTIFICATION_SOUND_FILES.length);
			whichClip[origClip]++;
			if (whichClip[origClip] >= MAX_COPIES_PER_CLIP) {
				whichClip[origClip] = 0; // roll around
			}
			// A slot's clip is built from its resource on first use and kept for later calls.
			boolean newClip = false;
			if (soundClips[clip] == null) {
				newClip = true;
				String resourceName = "sounds/" + NOTIFICATION_SOUND_FILES[origClip] + ".wav";
				InputStream is = CityWatch.class.getResourceAsStream(resourceName);
				InputStream stream = new BufferedInputStream(is);
				AudioInputStream sound = AudioSystem.getAudioInputStream(stream);
				DataLine.Info info = new DataLine.Info(Clip.class, sound.getFormat());
				soundClips[clip] = (Clip) AudioSystem.getLine(info);
				soundClips[clip].open(sound);

				// Listener which is called by the Clip on stop play back; nothing is done there
				soundClips[clip].addLineListener(new LineListener() {
					@Override
					public void update(LineEvent event) {
						if (event.getType() == LineEvent.Type.STOP) {
						}
					}
				});
			}
			if (soundClips[clip] != null) {
				Clip thisClip = soundClips[clip];
				if (thisClip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
					FloatControl volume = (FloatControl) thisClip.getControl(FloatControl.Type.MASTER_GAIN);
					float vol = (float) volumePercent / 100.0f;
					float min_gain = volume.getMinimum();
					float max_gain = 0.0f;
					// Only 10–100 percent maps inside [minimum, 0] dB. With a -80 dB minimum, 50
					// percent gives 80 * log10(0.5) ≈ -24 dB. Below 10 percent the gain would fall
					// under the minimum, so it is held at the minimum, the quietest the line plays.
					float gain = (float) ((max_gain - min_gain) * Math.log10(vol));
					volume.setValue(Math.max(gain, min_gain));
				}
				// A reused clip is rewound to its first frame before starting, which restarts it
				// if it is still playing.
				if (newClip) {
					thisClip.start();
				}
				else {
					thisClip.setFramePosition(0);
					thisClip.start();
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as a missing resource or no available line, is swallowed and
			// printed only when DEBUG_FULL is set.
			if (CityWatch.DEBUG_FULL) {
				System.out.println("Caught exception playing sound");
				e.printStackTrace(); 
			}
		}
	}

	/**
	 * Expects "#RRGGBB"; for example, "#00A3D8" gives red 0, green 163, blue 216. Shorter strings
	 * throw StringIndexOutOfBoundsException.
	 */
	public static Color hex2Rgb(String colorStr) {
		return new Color(
			Integer.valueOf( colorStr.substring( 1, 3 ), 16 ),
			Integer.valueOf( colorStr.substring( 3, 5 ), 16 ),
			Integer.valueOf( colorStr.substring( 5, 7 ), 16 ) );
	}
}
