package com.ibm.ediag.c.ediagadmin.graphics;

import com.ibm.ediag.c.ediagadmin.launcher.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Splash display class.
 */
public class Splash extends Window {

	static final String[] IMAGES = { "logo0.gif", "logo1.gif", "logo2.gif", "logo3.gif", "logo4.gif" };

	Image ivTiles[] = new Image[IMAGES.length];
	Image ivCurTile = null;
	static Toolkit icToolkit = Toolkit.getDefaultToolkit();
	Object ivImageLock = new Object();
	boolean ivAlive = true;

	private AnimatorThread ivAnimatorThread = null;

	private final long TIMEOUT = 300l;

	/**
	 * Creates a splash object
	 */
	public Splash() {
		super(new Frame());
		setVisible(false);

		loadImages();
		// createImage gives null until the window is displayable.
		addNotify();
		renderImages();
	}

	/**
	 * Load images, and set the first one to current.
	 */
	private void loadImages() {
		Image image = null;
		for (int i = 0; i < IMAGES.length; i++) {
			image = loadImage(IMAGES[i]);
			if (image == null) {
				Log.logVerbose("Splash image not found: " + IMAGES[i]);
			}
			ivTiles[i] = image;
			// The first tile that loads becomes the current one; if none load, ivCurTile stays
			// null and init keeps the window hidden.
			if (ivCurTile == null) {
				ivCurTile = image;
			}
		}
	}

	/**
	 * Load a single image
	 * @param aFileName name of image
	 * @return image
	 */
	private Image loadImage(String aFileName) {
		
		MediaTracker tracker = new MediaTracker(this);

		Image tile = icToolkit.getImage(getClass().getResource(aFileName));

		if (tile != null) {
			tracker.addImage(tile, 0);
			try {
				// Blocks until the tile is loaded so its width and height are known before
				// setSize.
				tracker.waitForID(0);
			} catch (InterruptedException ie) {
				Log.logVerbose("InterruptedException : " + ie.getMessage());
			}
			setSize(tile.getWidth(this), tile.getHeight(this));
		}
		return tile;
	}

	/**
	* Initialize
	*/
	public void run() {

		init();

	}

	/**
	 * Center the window, show it and start the animation.
	 */
	public void init() {
		// Convert the width and height into something that we can center.
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();

		// Clamp to the screen so the centred location is never negative.
		if (size.width > screensize.width) {
			size.width = screensize.width;
		}
		if (size.height > screensize.height) {
			size.height = screensize.height;
		}
		setLocation((screensize.width - size.width) / 2, (screensize.height - size.height) / 2);

		setBackground(new Color(255, 255, 255));

		if (ivCurTile != null) {
			setVisible(true);
		}

		ivAnimatorThread = new AnimatorThread(this);
		ivAnimatorThread.start();
	}

	/**
	 * Override the paint argument to draw our image.
	 */
	public void paint(Graphics g) {
		if (ivCurTile != null) {
			g.drawImage(ivCurTile, 0, 0, this);
		}
		requestFocus();
		transferFocus();
		toFront();
	}

	/**
	 * Render each tile into a buffer of the window size on a dark blue background.
	 */
	public void renderImages() {
		for (int i = 0; i < ivTiles.length; i++) {
			// Every buffer takes the window size, which loadImage last set from the final tile
			// that loaded, so tiles of another size are cropped or padded with the background
			// colour.
			Image buffer = createImage(getSize().width, getSize().height);
			// The blue is drawn under any transparent pixels of the tile; a null tile leaves a
			// plain blue buffer.
			buffer.getGraphics().drawImage(ivTiles[i], 0, 0, new Color(0, 0, 172), this);
			ivTiles[i] = buffer;
		}
	}

	/**
	* update method to remove the screen wipe/flicker of screen
	*/
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Show a splash and pause for specified time
	 * @param time pause time in milliseconds
	 */
	public void showSplash(long time) {
		showSplash();
		try {
			Thread.sleep(time);
		} catch (InterruptedException ie) {
			Log.logVerbose("InterruptedException ie : " + ie.getMessage());
		}
		hideSplash();
	}

	/**
	 * Show a splash screen
	 */
	public void showSplash() {
		run();
		setVisible(true);
	}

	/**
	 * HIde the splash.
	 */
	public void hideSplash() {
		if (ivAnimatorThread != null) {
			ivAnimatorThread.stopAnimating();
		}
		// The thread is cleared so a later hideSplash does not stop it twice.
		ivAnimatorThread = null;
		setVisible(false);
		dispose();
		getOwner().dispose();
	}

	/**
	 * Cycles through the tiles until stopped.
	 */
	private static class AnimatorThread extends Thread {
		final Splash splash;

		AnimatorThread(Splash splash) {
			this.splash = splash;
		}

		public void run() {
			int count = 0;

			while (splash.ivAlive) {
				// update image...
				Image image = splash.ivTiles[count];
				if (image != null) {
					synchronized (splash.ivImageLock) {
						splash.ivCurTile = image;
						splash.repaint();
					}
				}
				// The index wraps modulo IMAGES.length, which matches ivTiles.length, so the cycle
				// 0,1,2,3,4,0 never goes out of bounds.
				count = ((count + 1) % IMAGES.length);
				try {
					synchronized (splash.ivImageLock) {
						// The wait sets the frame rate at one tile per TIMEOUT (300 ms), and
						// stopAnimating's notify on the same lock ends it early so the loop sees
						// ivAlive false at once.
						splash.ivImageLock.wait(splash.TIMEOUT);
					}
				} catch (InterruptedException ie) {
					Log.logVerbose(ie.getMessage());
				}
			}
		}

		/**
		 * Set the stop flag
		 */
		public void stopAnimating() {
			// The flag is cleared before the notify, so the woken thread finds it false on its
			// next loop check.
			splash.ivAlive = false;
			synchronized (splash.ivImageLock) {
				splash.ivImageLock.notify();
			}
		}
	}
}
