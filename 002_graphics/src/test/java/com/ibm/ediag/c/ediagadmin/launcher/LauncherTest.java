/*
 * Checks that Launcher.start returns an active framework and that the splash window was opened and
 * then closed, with no splash still showing.
 */
package com.ibm.ediag.c.ediagadmin.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ibm.ediag.c.ediagadmin.graphics.Splash;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

class LauncherTest {

	@Test
	void startShowsTheSplashThenRunsTheFramework() throws Exception {
		List<Integer> splashEvents = new ArrayList<Integer>();
		// Records the IDs of window events whose source is a Splash, in the order AWT dispatches
		// them.
		AWTEventListener listener = e -> {
			if (e.getSource() instanceof Splash) {
				splashEvents.add(e.getID());
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		Framework framework = Launcher.start("../ediag.properties");
		try {
			assertEquals(Bundle.ACTIVE, framework.getState());
			// Running an empty task through invokeAndWait lets the dispatch thread deliver the
			// events queued before it, so the list is complete.
			EventQueue.invokeAndWait(() -> { });
			assertEquals(List.of(WindowEvent.WINDOW_OPENED, WindowEvent.WINDOW_CLOSED), splashEvents);
			for (Window window : Window.getWindows()) {
				assertFalse(window instanceof Splash && window.isShowing());
			}
		} finally {
			// Cleanup runs even when an assertion fails, so the global listener and the framework
			// do not reach other tests.
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
