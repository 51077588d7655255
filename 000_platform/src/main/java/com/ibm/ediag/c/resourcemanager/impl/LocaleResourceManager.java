package com.ibm.ediag.c.resourcemanager.impl;

import com.ibm.ediag.c.resourcemanager.api.ILocaleResourceManager;
import com.ibm.ediag.c.resourcemanager.defaultloader.DefaultTranslationResourceLoader;
import com.ibm.ediag.util.trace.Tracer;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The program's locale resource manager: one instance, which the launcher registers as the
 * ILocaleResourceManager service and which FrameworkException and Tracer ask for message texts.
 * Texts registered under a locale with a country also serve its language, where the language has
 * no text of its own.
 */
public class LocaleResourceManager implements ILocaleResourceManager {

	/**
	 * Created eagerly at class load, so every caller shares the same texts.
	 */
	private static final LocaleResourceManager instance = new LocaleResourceManager();

	private final Map<Locale, Map<String, String>> translations = new HashMap<Locale, Map<String, String>>();

	private LocaleResourceManager() {
	}

	/**
	 * @return the program's manager
	 */
	public static LocaleResourceManager getInstance() {
		return instance;
	}

	/**
	 * A resource that cannot be read is traced and registers nothing.
	 */
	public synchronized void registerTranslations(DefaultTranslationResourceLoader loader, Locale locale) {
		Map<String, String> texts;
		try {
			texts = loader.loadTranslations();
		} catch (IOException e) {
			Tracer.warning(this, "No translations for " + locale + ": " + e);
			return;
		}
		// A later registration under the same locale replaces the texts of the keys it repeats.
		textsOf(locale).putAll(texts);
		// E.g. Locale.GERMANY texts also fill "de", but only keys "de" lacks, so texts registered
		// directly under "de" win whether they come before or after.
		if (locale.getCountry().length() > 0) {
			Map<String, String> languageTexts = textsOf(new Locale(locale.getLanguage()));
			for (Map.Entry<String, String> text : texts.entrySet()) {
				languageTexts.putIfAbsent(text.getKey(), text.getValue());
			}
		}
	}

	/**
	 * E.g. for de_AT the lookup goes de_AT, then de, then en; texts registered only under en_US
	 * still reach "en" through that copy.
	 */
	public synchronized String getText(String key, Object[] params, Locale locale) {
		String text = find(key, locale);
		if (text == null) {
			text = find(key, new Locale(locale.getLanguage()));
		}
		if (text == null) {
			text = find(key, Locale.ENGLISH);
		}
		// Texts follow MessageFormat rules: a literal apostrophe must be written twice, and with
		// null params each placeholder stays as written, e.g. "{0}".
		return text == null ? null : new MessageFormat(text, locale).format(params);
	}

	private String find(String key, Locale locale) {
		Map<String, String> texts = translations.get(locale);
		return texts == null ? null : texts.get(key);
	}

	private Map<String, String> textsOf(Locale locale) {
		return translations.computeIfAbsent(locale, l -> new HashMap<String, String>());
	}
}
