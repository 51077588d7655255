/*
 * Base for bundle activators that have to wait for other services. start(BundleContext) runs the
 * subclass's start(), listens for the dependency class names and takes the services already
 * registered; serviceChanged then keeps the held ones up to date. The references and services maps
 * share their keys. allObtained makes allNeededServicesObtained run once for each complete set and
 * neededServiceLost once each time that set breaks. Every framework entry point is synchronized on
 * the activator, so the callbacks run under that lock.
 */
package com.ibm.ediag.c.common.osgi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * Base activator: it calls the subclass's start(), then watches the services named by
 * getServiceDependencies(). Once all are present it calls allNeededServicesObtained(), and when
 * one of them goes away neededServiceLost(name).
 */
public abstract class DefaultBundleActivator implements BundleActivator, ServiceListener {

	private BundleContext context;
	private final Map<String, ServiceReference<?>> references = new HashMap<String, ServiceReference<?>>();
	private final Map<String, Object> services = new HashMap<String, Object>();
	/**
	 * True from the allNeededServicesObtained call until the next loss or stop, so neither
	 * callback repeats in between.
	 */
	private boolean allObtained = false;

	protected abstract void start();

	protected abstract void stop();

	protected abstract void allNeededServicesObtained();

	protected abstract void neededServiceLost(String serviceName);

	protected abstract String[] getServiceDependencies();

	public synchronized void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		start();
		// OR filter with one objectClass term per dependency, e.g. names A and B give
		// (|(objectClass=A)(objectClass=B)).
		StringBuilder filter = new StringBuilder("(|");
		for (String name : getServiceDependencies()) {
			filter.append('(').append(Constants.OBJECTCLASS).append('=').append(name).append(')');
		}
		// The listener is added before the lookup so that a service registered in between still
		// arrives as an event.
		context.addServiceListener(this, filter.append(')').toString());
		for (String name : getServiceDependencies()) {
			ServiceReference<?> reference = context.getServiceReference(name);
			if (reference != null) {
				obtain(name, reference);
			}
		}
		checkAllObtained();
	}

	public synchronized void stop(BundleContext bundleContext) throws Exception {
		// The listener is removed first so that no event changes the maps while they are released,
		// and the subclass's stop() runs while its services are still held.
		bundleContext.removeServiceListener(this);
		stop();
		for (ServiceReference<?> reference : references.values()) {
			bundleContext.ungetService(reference);
		}
		references.clear();
		services.clear();
		allObtained = false;
	}

	public synchronized void serviceChanged(ServiceEvent event) {
		ServiceReference<?> reference = event.getServiceReference();
		List<String> dependencies = Arrays.asList(getServiceDependencies());
		// A service can carry several class names, and each one that is a dependency is handled on
		// its own.
		for (String name : (String[]) reference.getProperty(Constants.OBJECTCLASS)) {
			if (!dependencies.contains(name)) {
				continue;
			}
			// Only the first reference of a name is taken, so a second registration under a name
			// already held is ignored.
			if (event.getType() == ServiceEvent.REGISTERED && !references.containsKey(name)) {
				obtain(name, reference);
				checkAllObtained();
			} else if (event.getType() == ServiceEvent.UNREGISTERING && reference.equals(references.get(name))) {
				references.remove(name);
				services.remove(name);
				context.ungetService(reference);
				if (allObtained) {
					allObtained = false;
					neededServiceLost(name);
				}
			}
		}
	}

	/**
	 * @return the service obtained under the name, or null.
	 */
	protected synchronized Object getObtainedService(String serviceName) {
		return services.get(serviceName);
	}

	/**
	 * Registers the service under the name in this bundle's context.
	 */
	protected ServiceRegistration registerService(String serviceName, Object service) {
		// Needs start(BundleContext) to have run first, because context is set there.
		return context.registerService(serviceName, service, null);
	}

	private void obtain(String name, ServiceReference<?> reference) {
		Object service = context.getService(reference);
		// getService can return null; then nothing is recorded and the name still counts as
		// missing.
		if (service != null) {
			references.put(name, reference);
			services.put(name, service);
		}
	}

	private void checkAllObtained() {
		// This compares counts, so the dependency names must be distinct for the map size to reach
		// the array length.
		if (!allObtained && services.size() == getServiceDependencies().length) {
			allObtained = true;
			allNeededServicesObtained();
		}
	}
}
