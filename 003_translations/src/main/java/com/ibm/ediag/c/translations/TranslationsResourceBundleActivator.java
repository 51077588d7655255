/*
 * Registers a fixed set of translation text files with a locale resource manager service. The
 * activator names that manager as its one service dependency. In allNeededServicesObtained it
 * fetches the manager and pairs each file with a locale through a fresh loader bound to this
 * class. The start, stop and lost-service hooks do nothing.
 */
package com.ibm.ediag.c.translations;

import com.ibm.ediag.c.common.osgi.DefaultBundleActivator;
import com.ibm.ediag.c.resourcemanager.api.ILocaleResourceManager;
import com.ibm.ediag.c.resourcemanager.defaultloader.DefaultTranslationResourceLoader;

import java.util.Locale;

public class TranslationsResourceBundleActivator extends DefaultBundleActivator {

  /**
   * This array serves both as the dependency list and as the lookup key, so index 0 must stay the
   * manager's class name.
   */
  private static final String[] serviceNames = new String[] { ILocaleResourceManager.class.getName() };

  protected void allNeededServicesObtained() {
    ILocaleResourceManager rm = (ILocaleResourceManager)getObtainedService(serviceNames[0]);
    register(rm, "translations_ar.txt", new Locale("ar", "SA"));
    register(rm, "translations_cs.txt", new Locale("cs", "CZ"));
    register(rm, "translations_da.txt", new Locale("da", "DK"));
    register(rm, "translations_de.txt", new Locale("de", "DE"));
    register(rm, "translations_el.txt", new Locale("el", "GR"));
    // Most entries pair the language with a country, but English and French use language-only
    // constants.
    register(rm, "translations_en.txt", Locale.ENGLISH);
    register(rm, "translations_es.txt", new Locale("es", "ES"));
    register(rm, "translations_fr.txt", Locale.FRENCH);
    register(rm, "translations_hr.txt", new Locale("hr", "HR"));
    register(rm, "translations_hu.txt", new Locale("hu", "HU"));
    register(rm, "translations_in.txt", new Locale("in", "ID"));
    register(rm, "translations_it.txt", new Locale("it", "IT"));
    register(rm, "translations_ja.txt", new Locale("ja", "JP"));
    register(rm, "translations_nl.txt", new Locale("nl", "NL"));
    register(rm, "translations_no.txt", new Locale("no", "NO"));
    register(rm, "translations_pl.txt", new Locale("pl", "PL"));
    register(rm, "translations_pt.txt", new Locale("pt", "PT"));
    register(rm, "translations_ru.txt", new Locale("ru", "RU"));
    register(rm, "translations_sl.txt", new Locale("sl", "SI"));
    register(rm, "translations_sv.txt", new Locale("sv", "SE"));
    register(rm, "translations_th.txt", new Locale("th", "TH"));
    register(rm, "translations_tr.txt", new Locale("tr", "TR"));
    register(rm, "translations_zh_CN.txt", new Locale("zh", "CN"));
  }

  protected String[] getServiceDependencies() {
    return serviceNames;
  }

  /**
   * Nothing already registered is withdrawn when the manager goes away.
   */
  protected void neededServiceLost(String serviceName) {
  }

  protected void start() {
  }

  protected void stop() {
  }

  private void register(ILocaleResourceManager rm, String path, Locale locale) {
    // Each call builds a new loader from the path and this class, then hands it to the manager
    // under the given locale.
    rm.registerTranslations(new DefaultTranslationResourceLoader(path, this.getClass()), locale);
  }

}
