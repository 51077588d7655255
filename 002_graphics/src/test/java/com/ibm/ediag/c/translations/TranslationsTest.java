/*
 * Starts the program from its properties file, takes the locale resource manager from the OSGi
 * service registry and checks registered texts: one looked up in English, and the messages of a
 * syntax error from the expression handler. The same exception is read again after each
 * Locale.setDefault, so its message follows the default locale at the moment getMessage is called,
 * not at the moment it was thrown. The finally block restores the old default locale and stops the
 * framework, so a failed assertion leaves neither the German locale nor a running framework for
 * later tests.
 */
package com.ibm.ediag.c.translations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.ediagadmin.launcher.Launcher;
import com.ibm.ediag.c.resourcemanager.api.ILocaleResourceManager;
import com.ibm.ediag.csw.lexical.api.DefaultExpressionSyntax;
import com.ibm.ediag.csw.lexical.api.ExpressionHandler;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.util.exception.FrameworkException;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

class TranslationsTest {

	@Test
	void programRegistersTheTranslationsAndErrorsReadInTheDefaultLocale() throws Exception {
		Framework framework = Launcher.start("../ediag.properties");
		Locale locale = Locale.getDefault();
		try {
			BundleContext context = framework.getBundleContext();
			ILocaleResourceManager manager = (ILocaleResourceManager) context
					.getService(context.getServiceReference(ILocaleResourceManager.class.getName()));
			assertEquals("The diagnostic server refused the identification.",
					manager.getText("err_identificationEvent", null, Locale.ENGLISH));

			SyntaxException e = assertThrows(SyntaxException.class,
					() -> new ExpressionHandler(new DefaultExpressionSyntax()).evaluateExpression("(1 + 2", null));
			Locale.setDefault(Locale.US);
			// Column 7 is just past the six characters of "(1 + 2", where the closing parenthesis
			// is looked for.
			assertEquals("Syntax error at line 1, column 7: (1 + 2", e.getMessage());
			assertEquals("A closing parenthesis is expected.", e.getCause().getMessage());
			Locale.setDefault(Locale.GERMAN);
			assertEquals("Syntaxfehler in Zeile 1, Spalte 7: (1 + 2", e.getMessage());
			assertEquals("Eine schließende runde Klammer wird erwartet.", e.getCause().getMessage());
			// Finnish has no file: English
			Locale.setDefault(new Locale("fi", "FI"));
			assertEquals("Syntax error at line 1, column 7: (1 + 2", e.getMessage());
			// no text registered: the code and the parameters
			assertEquals("C_XYZ_0001 [a, 2]", new FrameworkException(3, "C_XYZ_0001", new Object[] { "a", 2 }).getMessage());
		} finally {
			Locale.setDefault(locale);
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
