/*
 * Publishes a server-communication handler factory as an OSGi service once local storage is
 * obtained, building connection settings from that storage and initialising the shared
 * ConnectionManager first. Losing the dependency or stopping the bundle unregisters the service,
 * and stopping also removes the HTTPS configuration.
 */
package com.ibm.ediag.c.sch.osgi;

import com.ibm.ediag.c.common.osgi.DefaultBundleActivator;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.c.sch.api.IServerCommunicationHandlerFactory;
import com.ibm.ediag.c.sch.connection.ConnectionManager;
import com.ibm.ediag.c.sch.connection.ConnectionSettings;
import com.ibm.ediag.c.sch.https.DefaultHttpsConfiguration;
import com.ibm.ediag.c.sch.impl.ServerCommunicationHandlerFactory;

import org.osgi.framework.ServiceRegistration;

public class SCHBundleActivator extends DefaultBundleActivator
{

	private ServerCommunicationHandlerFactory factory;
	private ServiceRegistration registration;

   /**
    * Local storage is the only dependency reported through getServiceDependencies.
    */
   private static final String[] serviceDependencies = new String[] { ILocalStorage.class.getName() };

   protected void start()
   {
   }

   protected void stop()
   {
      // Registration stays null if the dependency was never obtained or was already lost.
      if (registration != null)
      {
         registration.unregister();
      }
      DefaultHttpsConfiguration.removeHttpsConfiguration();
      factory = null;
   }
   
   protected void allNeededServicesObtained()
   {
         ILocalStorage localStorage = (ILocalStorage)getObtainedService(ILocalStorage.class.getName());
         ConnectionSettings cs = new ConnectionSettings(localStorage);
         // The singleton is initialised before the factory is registered, so its settings are in
         // place when the service appears.
         ConnectionManager.getInstance().init(cs);
         factory = new ServerCommunicationHandlerFactory(localStorage);
         registration = registerService(IServerCommunicationHandlerFactory.class.getName(), factory);      
   }
   
   protected String[] getServiceDependencies()
   {
      return serviceDependencies;
   }

   protected void neededServiceLost(String serviceName)
   {
      registration.unregister();
      // Clearing the field lets stop skip a second unregister through its null check.
      registration = null;
   }

}
