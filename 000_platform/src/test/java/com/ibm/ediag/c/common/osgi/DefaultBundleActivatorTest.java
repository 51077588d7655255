/*
 * Runs DefaultBundleActivator against a real Felix framework, started empty in a temporary storage
 * directory before each test and stopped after it. An anonymous subclass that depends on the
 * String and Integer class names records each callback in calls. The test can then check the order
 * of start, obtained, lost and stop as the services come and go.
 */
package com.ibm.ediag.c.common.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;

class DefaultBundleActivatorTest {

	private static final String A = String.class.getName();
	private static final String B = Integer.class.getName();

	private Framework framework;
	private final List<String> calls = new ArrayList<String>();

	private final DefaultBundleActivator activator = new DefaultBundleActivator() {
		protected void start() {
			calls.add("start");
		}

		protected void stop() {
			calls.add("stop");
		}

		protected void allNeededServicesObtained() {
			// Records both services, e.g. "A" and 1 give obtained A1, which shows that they are
			// present when the callback runs.
			calls.add("obtained " + getObtainedService(A) + getObtainedService(B));
		}

		protected void neededServiceLost(String serviceName) {
			calls.add("lost " + serviceName);
		}

		protected String[] getServiceDependencies() {
			return new String[] { A, B };
		}
	};

	@BeforeEach
	void startFramework() throws Exception {
		framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE,
				Files.createTempDirectory("osgi").toString()));
		framework.start();
	}

	@AfterEach
	void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(5000);
	}

	@Test
	void servicesObtainedOnlyOnceAllAreRegisteredAndLostWhenOneGoes() throws Exception {
		BundleContext context = framework.getBundleContext();
		context.registerService(A, "A", null);
		activator.start(context);
		// Only A is registered, so start has run but the set is not yet complete.
		assertEquals(List.of("start"), calls);

		ServiceRegistration b = context.registerService(B, 1, null);
		assertEquals(List.of("start", "obtained A1"), calls);

		b.unregister();
		assertEquals(List.of("start", "obtained A1", "lost " + B), calls);

		// Registering B again completes the set anew, so obtained A2 comes before stop.
		context.registerService(B, 2, null);
		activator.stop(context);
		assertEquals(List.of("start", "obtained A1", "lost " + B, "obtained A2", "stop"), calls);
	}
}
