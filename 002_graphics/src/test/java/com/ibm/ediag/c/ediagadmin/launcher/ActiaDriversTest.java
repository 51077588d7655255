/*
 * Drives the Actia driver plugin that Launcher.start registers, through the
 * IVehicleComPluginManager service. One framework is started for the whole class, and its first
 * driver plugin is shared by most tests, so state such as the interface lock and the protocol last
 * bound carries from one test to the next. Configs are built by small factories that fix every
 * field except the ones a test varies, and the expected answers follow the echo rule of the class
 * comment.
 */
package com.ibm.ediag.c.ediagadmin.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.common.bo.IPropertyValue;
import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.driver.DriverPlugin;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.c.vch.impl.VehicleComPluginManager;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLKwpOnCANConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLKwpOnKConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLPSA2Config;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLUdsOnCANConfig;

import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * The Actia drivers from the program's start, on the native stand-in of the vehicle interface:
 * its ECUs answer a request with the first byte plus 0x40 and the rest of the request, a fast init
 * with C1 EF 8F and a slow init with 55 EF 8F; ECUs at odd K addresses wake only on the slow init.
 */
class ActiaDriversTest {

	/**
	 * Shared by the data rows that expect an init answer rather than a protocol reply.
	 */
	private static final byte[] FAST_INIT = bytes(0xC1, 0xEF, 0x8F);
	private static final byte[] SLOW_INIT = bytes(0x55, 0xEF, 0x8F);

	private static Framework framework;
	private static DriverPlugin plugin;

	@BeforeAll
	static void startTheProgram() throws Exception {
		// The path is relative to the working directory, so the tests must run one level below the
		// settings file.
		framework = Launcher.start("../ediag.properties");
		// Takes the first plugin; theBundleRegistersItsDriversAndRemovesThemOnStop checks that
		// exactly one is registered.
		plugin = pluginManager(framework).getDriverPlugins().get(0);
	}

	@AfterAll
	static void stopTheProgram() throws Exception {
		framework.stop();
		framework.waitForStop(5000);
	}

	private static VehicleComPluginManager pluginManager(Framework running) {
		BundleContext context = running.getBundleContext();
		// getService returns the manager object that Launcher.start registered, cast to its class
		// to reach getDriverPlugins.
		return (VehicleComPluginManager) context.getService(context.getServiceReference(IVehicleComPluginManager.class));
	}

	/**
	 * Taking ints lets callers write values above 0x7F without casts; the cast keeps the low eight
	 * bits, so 0xC1 becomes -63.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	private static DeviceDriver driver(String id) {
		return plugin.getDriverMap().get(id);
	}

	private static EdiagMLKwpOnKConfig k(String accessType, String address, int init) {
		EdiagMLKwpOnKConfig config = new EdiagMLKwpOnKConfig();
		config.setAccessType(accessType);
		config.setAddress(address);
		config.setInit(init);
		config.setStartComm("81");
		return config;
	}

	private static EdiagMLPSA2Config psa2(String address) {
		EdiagMLPSA2Config config = new EdiagMLPSA2Config();
		config.setAddress(address);
		return config;
	}

	private static EdiagMLKwpOnCANConfig can(String accessType, String reqAddress, String initRequest) {
		EdiagMLKwpOnCANConfig config = new EdiagMLKwpOnCANConfig();
		config.setAccessType(accessType);
		config.setReqAddress(reqAddress);
		// Only the request address, access type and init request vary; the reply address and ECU
		// code stay fixed.
		config.setRepAddress("7E8");
		config.setEcuCode("01");
		config.setInitRequest(initRequest);
		return config;
	}

	private static EdiagMLUdsOnCANConfig uds(String accessType, String reqAddress) {
		EdiagMLUdsOnCANConfig config = new EdiagMLUdsOnCANConfig();
		config.setAccessType(accessType);
		config.setReqAddress(reqAddress);
		config.setRepAddress("18DAF110");
		// By the echo rule, the init request 10 03 is answered 50 03: 0x10 plus 0x40 is 0x50, and
		// the rest is unchanged.
		config.setInitRequest("1003");
		return config;
	}

	private static int code(Executable executable) {
		// assertThrows returns the thrown VCHException, whose code the tests compare.
		return assertThrows(VCHException.class, executable).getCode();
	}

	@Test
	void theBundleRegistersItsDriversAndRemovesThemOnStop() throws Exception {
		// Starts a second framework beside the shared one, so stopping it leaves the class's own
		// plugin in place.
		Framework running = Launcher.start("../ediag.properties");
		VehicleComPluginManager manager = pluginManager(running);
		DriverPlugin started = manager.getDriverPlugins().get(0);
		assertEquals(1, manager.getDriverPlugins().size());
		assertEquals("ACTIA", started.getDriverName());
		assertEquals(31, started.getDriverMap().size());
		assertEquals(Set.of("+APC", "POW_VOLT", "D2_VOLT"), started.getPropertyDrivers().keySet());
		DeviceDriver driver = started.getDriverMap().get("KWP2000/CAN/17");
		EdiagMLKwpOnCANConfig config = can("CAN", "7E0", "1081");
		// Opening and sending first makes the later failure come from the stop and not from a
		// driver that was never used.
		driver.open();
		driver.send(config, bytes(0x21, 0x01));

		running.stop();
		running.waitForStop(5000);
		// Stopping the framework unregisters the plugin from the manager object still held here.
		assertEquals(0, manager.getDriverPlugins().size());
		// The wrapper was unloaded: its next use loads a fresh interface with no protocol bound.
		assertEquals(-7, code(() -> driver.send(config, bytes(0x21, 0x01))));
	}

	@Test
	void lockAndUnlockTheInterface() throws Exception {
		// lock gives 0 when it takes the lock and 1 when the lock is already held; the final
		// unlock leaves it free for the other tests.
		assertEquals(0, plugin.lock());
		assertEquals(1, plugin.lock());
		plugin.unlock();
		assertEquals(0, plugin.lock());
		plugin.unlock();
	}

	static Stream<Arguments> driversAndTheirEcus() {
		// Each row gives a driver id, a config for that driver's protocol and the expected init
		// answer. With init 0 the K drivers expect the fast init answer, and with 1 the slow one.
		// The CAN and UDS rows expect their init request echoed, so 10 81 is answered 50 81.
		return Stream.of(
				Arguments.of("KWP2000/K/1", k("K", "10", 0), FAST_INIT),
				Arguments.of("KWP2000/K/2", k("K", "10", 1), SLOW_INIT),
				// Init type not known: the fast init gets no answer at an odd address, the slow one does.
				Arguments.of("KWP2000/K/3", k("K", "11", -1), SLOW_INIT),
				// Init emulated: the start communication request, then the init pattern 21 80.
				Arguments.of("KWP2000/K/4", k("K", "10", 3), bytes(0x61, 0x80)),
				Arguments.of("KWP2000/K FIAT/31", k("K FIAT", "10", 0), FAST_INIT),
				Arguments.of("PSA2/K/12", psa2("10"), SLOW_INIT),
				Arguments.of("KWP2000/CAN/17", can("CAN", "7E0", "1081"), bytes(0x50, 0x81)),
				Arguments.of("KWP2000/CAN FIAT/47", can("CAN FIAT", "7E0", "1081"), bytes(0x50, 0x81)),
				Arguments.of("KWP2000/CAN MITSUBISHI/18", can("CAN MITSUBISHI", "7E0", "1081"), bytes(0x50, 0x81)),
				Arguments.of("UDS/CAN FIAT 500/58", uds("CAN FIAT 500", "18DA10F1"), bytes(0x50, 0x03)),
				Arguments.of("UDS/CAN FIAT 50/57", uds("CAN FIAT 50", "18DA10F1"), bytes(0x50, 0x03)));
	}

	@ParameterizedTest
	@MethodSource("driversAndTheirEcus")
	void openInitSendResetClose(String id, EdiagMLEcuDeviceConfig config, byte[] initAnswer) throws Exception {
		DeviceDriver driver = driver(id);
		driver.open();
		assertArrayEquals(initAnswer, driver.performInit(config));
		assertArrayEquals(bytes(0x61, 0x01), driver.send(config, bytes(0x21, 0x01)));
		// After reset the driver answers without another performInit: 1A 80 comes back as 5A 80.
		driver.reset();
		assertArrayEquals(bytes(0x5A, 0x80), driver.send(config, bytes(0x1A, 0x80)));
		driver.close();
	}

	@Test
	void badAddressesAndRequestsAreRefusedWithTheirCodes() throws Exception {
		// The test expects -8 for each bad address or access type below, including CAN on a UDS
		// FIAT driver, and other codes for an init of type 2, an init request holding a non-hex G
		// and an empty request.
		DeviceDriver kDriver = driver("KWP2000/K/1");
		DeviceDriver canDriver = driver("KWP2000/CAN/17");
		DeviceDriver udsDriver = driver("UDS/CAN FIAT 500/58");
		assertEquals(-8, code(() -> kDriver.performInit(k("K", "1", 0))));
		assertEquals(-8, code(() -> kDriver.send(k("KX", "10", 0), bytes(0x21, 0x01))));
		assertEquals(-202, code(() -> kDriver.performInit(k("K", "10", 2))));
		assertEquals(-8, code(() -> driver("PSA2/K/12").send(psa2("XY"), bytes(0x21, 0x01))));
		// Only the CAN driver is opened; the K, PSA2 and UDS refusals come without open.
		canDriver.open();
		assertEquals(-8, code(() -> canDriver.send(can("CAN", "12345", "1081"), bytes(0x21, 0x01))));
		assertEquals(-8, code(() -> canDriver.send(can("CANX", "7E0", "1081"), bytes(0x21, 0x01))));
		assertEquals(-101, code(() -> canDriver.performInit(can("CAN", "7E0", "1G81"))));
		assertEquals(-5, code(() -> canDriver.send(can("CAN", "7E0", "1081"), new byte[0])));
		assertEquals(-8, code(() -> udsDriver.send(uds("CAN FIAT 500", "118DA10F1"), bytes(0x21, 0x01))));
		assertEquals(-8, code(() -> udsDriver.send(uds("CAN", "18DA10F1"), bytes(0x21, 0x01))));
	}

	@Test
	void reopenedDriversBindTheirProtocolAgainAfterAnotherDriverBoundItsOwn() throws Exception {
		// The K, CAN and UDS drivers are opened in turn over two rounds, so from the second open
		// on, each driver meets a protocol bound by another and must bind its own again.
		DeviceDriver[] drivers = { driver("KWP2000/K/5"), driver("KWP2000/CAN/17"), driver("UDS/CAN FIAT 50/57") };
		EdiagMLEcuDeviceConfig[] configs = { k("K", "10", 0), can("CAN", "7E0", "1081"), uds("CAN FIAT 50", "18DA10F1") };
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < drivers.length; i++) {
				drivers[i].open();
				assertArrayEquals(bytes(0x61, 0x01), drivers[i].send(configs[i], bytes(0x21, 0x01)));
			}
		}
	}

	@Test
	void readThePropertiesOfTheInterface() {
		// These are the values the interface reports for each property, compared with a 1e-5
		// tolerance because they come as doubles.
		double[] volts = { 12.4, 12.6, 12.0 };
		String[] names = { "+APC", "POW_VOLT", "D2_VOLT" };
		for (int i = 0; i < names.length; i++) {
			IPropertyValue value = plugin.getPropertyDrivers().get(names[i]).getValue();
			assertEquals(volts[i], value.getNumericValue(), 1e-5);
		}
	}
}
