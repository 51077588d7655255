package com.ibm.ediag.c.vch.actia.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.driver.DriverPlugin;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.c.vch.impl.VehicleComPluginManager;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * This module's tests run without the native library (see the pom).
 */
class ActiaBundleActivatorTest {

	@Test
	void withoutTheLibraryTheBundleStartsAndItsDriversRefuseWithMinus3() throws Exception {
		Framework framework = new FrameworkFactory().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(),
				"felix.systembundle.activators", List.of(new ActiaBundleActivator())));
		framework.start();
		try {
			VehicleComPluginManager manager = new VehicleComPluginManager();
			framework.getBundleContext().registerService(IVehicleComPluginManager.class, manager, null);
			DriverPlugin plugin = manager.getDriverPlugins().get(0);
			assertEquals(31, plugin.getDriverMap().size());
			assertEquals(-3, assertThrows(VCHException.class, plugin::lock).getCode());
			assertEquals(-3, assertThrows(VCHException.class, plugin.getDriverMap().get("KWP2000/CAN/17")::open).getCode());
		} finally {
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
