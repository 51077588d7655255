package com.ibm.ediag.c.vch.actia.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.impl.VehicleComPluginManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.apache.felix.framework.Logger;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * This module's tests run without the native library (see the pom).
 */
class ActiaBundleActivatorTest {

	@Test
	void withoutTheLibraryTheBundleStartsAndRegistersNoDrivers() throws Exception {
		// What the framework logs as a warning or error, such as an error escaping the activator's start.
		List<Throwable> logged = new ArrayList<Throwable>();
		// With felix.log.level 2 only warnings and errors reach doLog. Anything recorded here
		// fails the test.
		Logger logger = new Logger() {
			protected void doLog(int level, String msg, Throwable throwable) {
				logged.add(throwable);
			}
		};
		// A system bundle activator runs when the framework starts, with no bundle jar. The fresh
		// storage dir means no cached bundles are loaded.
		Framework framework = new FrameworkFactory().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(),
				"felix.systembundle.activators", List.of(new ActiaBundleActivator()),
				"felix.log.logger", logger, "felix.log.level", "2"));
		framework.start();
		try {
			// The manager is registered after the activator's start has already run.
			VehicleComPluginManager manager = new VehicleComPluginManager();
			framework.getBundleContext().registerService(IVehicleComPluginManager.class, manager, null);
			// The VCI access could not start (-3 without the library), so no driver plugin is added.
			assertEquals(List.of(), manager.getDriverPlugins());
			// Nothing escaped the activator's start, and no warning was logged.
			assertEquals(List.of(), logged);
		} finally {
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
