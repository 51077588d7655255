/*
 * Checks the text lookup of LocaleResourceManager and the Tracer and FrameworkException output
 * that relies on it, using the shared instance filled once before all tests. English and Germany
 * resources sit beside the test class; the French one does not exist and so registers nothing.
 * traced swaps System.err and the default locale for one run and restores both in finally.
 */
package com.ibm.ediag.c.resourcemanager.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ediag.c.resourcemanager.defaultloader.DefaultTranslationResourceLoader;
import com.ibm.ediag.util.exception.FrameworkException;
import com.ibm.ediag.util.trace.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LocaleResourceManagerTest {

	private static final LocaleResourceManager manager = LocaleResourceManager.getInstance();
	private static final Object[] PARAMS = { "x", 3 };

	@BeforeAll
	static void register() {
		manager.registerTranslations(new DefaultTranslationResourceLoader("test_en.txt", LocaleResourceManagerTest.class), Locale.ENGLISH);
		// Registered under Germany, its texts are also copied to plain German wherever German has
		// none.
		manager.registerTranslations(new DefaultTranslationResourceLoader("test_de.txt", LocaleResourceManagerTest.class), Locale.GERMANY);
		// The loading failure is traced, and the locale gets no texts.
		manager.registerTranslations(new DefaultTranslationResourceLoader("missing.txt", LocaleResourceManagerTest.class), Locale.FRENCH);
	}

	@Test
	void textFallsBackFromCountryToLanguageToEnglishPerKey() {
		assertEquals("Wert x außerhalb von 3", manager.getText("T_1", PARAMS, Locale.GERMANY));
		// the file registered for Germany also serves German and Austria
		assertEquals("Wert x außerhalb von 3", manager.getText("T_1", PARAMS, Locale.GERMAN));
		assertEquals("Wert x außerhalb von 3", manager.getText("T_1", PARAMS, new Locale("de", "AT")));
		// a key missing in German, a locale without a file and one whose file is missing give English
		assertEquals("English only", manager.getText("T_2", null, Locale.GERMANY));
		// Finnish has no texts at any level, so the lookup falls from Finland to Finnish to
		// English.
		assertEquals("Value x out of 3", manager.getText("T_1", PARAMS, new Locale("fi", "FI")));
		assertEquals("Value x out of 3", manager.getText("T_1", PARAMS, Locale.FRENCH));
		// The loader skips lines that start with #, so such a line gives no key.
		assertNull(manager.getText("# test texts: key", null, Locale.ENGLISH));
		// A key with no text anywhere gives null, not the key itself.
		assertNull(manager.getText("T_3", PARAMS, Locale.ENGLISH));
	}

	/** What the run prints on the error stream, with Germany as the default locale. */
	private static String traced(Runnable run) {
		Locale locale = Locale.getDefault();
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Locale.setDefault(Locale.GERMANY);
			// Autoflush is on, and UTF-8 is used on both sides so the ß survives the trip through
			// the byte buffer.
			System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
			run.run();
		} finally {
			System.setErr(err);
			Locale.setDefault(locale);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void tracerPrintsTheTextBesideTheCode() {
		assertEquals(String.format("[ERROR] source: T_1 Wert x außerhalb von 3%n[ERROR] source: T_3 [x, 3]%n"),
				traced(() -> {
					Tracer.errorCode("source", "T_1", PARAMS);
					// T_3 has no text, so Tracer prints the code followed by the parameters as
					// Arrays.toString shows them.
					Tracer.errorCode("source", "T_3", PARAMS);
				}));
		// a logged framework exception fills its own parameters into its text
		String logged = traced(() -> new FrameworkException(2, "T_1", PARAMS).log("source", 2));
		// startsWith is used because log also prints the stack trace after this line.
		assertTrue(logged.startsWith(String.format("[ERROR] source: T_1 Wert x außerhalb von 3%n")), logged);
	}
}
