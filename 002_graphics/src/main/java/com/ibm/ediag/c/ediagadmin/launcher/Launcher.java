/*
 * Builds the running program from one settings file: a Felix framework whose system bundle carries
 * the activators, plus three services registered on its context. The splash stays up for the whole
 * start and is hidden in a finally block, so it also goes away when a step throws. Each start gets
 * its own temporary framework storage, cleaned on first init, so starting again does not reuse an
 * earlier framework's storage.
 */
package com.ibm.ediag.c.ediagadmin.launcher;

import com.ibm.ediag.c.ediagadmin.graphics.Splash;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.c.localstorage.impl.LocalStorage;
import com.ibm.ediag.c.resourcemanager.api.ILocaleResourceManager;
import com.ibm.ediag.c.resourcemanager.impl.LocaleResourceManager;
import com.ibm.ediag.c.sch.osgi.SCHBundleActivator;
import com.ibm.ediag.c.translations.TranslationsResourceBundleActivator;
import com.ibm.ediag.c.vch.actia.osgi.ActiaBundleActivator;
import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.impl.VehicleComPluginManager;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the program: shows the splash, starts an OSGi framework running the parts' activators,
 * registers the program's services, then hides the splash.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		// Without an argument the settings come from ediag.properties in the working directory;
		// waitForStop with 0 blocks until the framework stops.
		Framework framework = start(args.length > 0 ? args[0] : "ediag.properties");
		framework.waitForStop(0);
	}

	/**
	 * Starts the program as main does.
	 *
	 * @param settingsFile the settings file of the program
	 * @return the running framework
	 */
	public static Framework start(String settingsFile) throws Exception {
		Splash splash = new Splash();
		splash.showSplash();
		Framework framework;
		try {
			LocalStorage localStorage = new LocalStorage(settingsFile);
			Map<String, Object> config = new HashMap<String, Object>();
			config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("ediag-osgi").toString());
			config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
			// The activators are passed as instances and run when the system bundle starts, so no
			// bundle files need installing.
			config.put("felix.systembundle.activators", Arrays.<BundleActivator>asList(new SCHBundleActivator(),
					new TranslationsResourceBundleActivator(), new ActiaBundleActivator()));
			framework = new FrameworkFactory().newFramework(config);
			framework.start();
			// These services are registered only after start returns, so they are not yet present
			// while the activators' start methods run.
			framework.getBundleContext().registerService(ILocaleResourceManager.class.getName(),
					LocaleResourceManager.getInstance(), null);
			framework.getBundleContext().registerService(ILocalStorage.class.getName(), localStorage, null);
			framework.getBundleContext().registerService(IVehicleComPluginManager.class.getName(),
					new VehicleComPluginManager(), null);
		} finally {
			splash.hideSplash();
		}
		// Reached only when every step above succeeded.
		Log.log("The platform is up");
		return framework;
	}
}
