package com.ibm.ediag.c.resourcemanager.api;

import com.ibm.ediag.c.resourcemanager.defaultloader.DefaultTranslationResourceLoader;

import java.util.Locale;

/**
 * Service keeping the translated texts of the program, registered per locale.
 */
public interface ILocaleResourceManager {

	/**
	 * Registers the texts the loader reads under the locale.
	 */
	void registerTranslations(DefaultTranslationResourceLoader loader, Locale locale);

	/**
	 * The text of the key for the locale, falling back from language and country to the language,
	 * then to English, with the parameters filled in by java.text.MessageFormat.
	 *
	 * @return the text, or null when no text is registered for the key
	 */
	String getText(String key, Object[] params, Locale locale);
}
