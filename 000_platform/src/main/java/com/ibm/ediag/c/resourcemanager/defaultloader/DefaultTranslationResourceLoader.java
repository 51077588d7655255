package com.ibm.ediag.c.resourcemanager.defaultloader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the translations of a resource found at a path relative to its owner class: UTF-8 lines
 * <code>key=value</code>, split at the first '='. Lines starting with '#' and lines without '='
 * are skipped; key and value are trimmed.
 */
public class DefaultTranslationResourceLoader {

	private final String path;
	private final Class owner;

	public DefaultTranslationResourceLoader(String path, Class owner) {
		this.path = path;
		this.owner = owner;
	}

	/**
	 * @return the texts of the resource by key
	 * @throws IOException when the resource is missing or cannot be read
	 */
	public Map<String, String> loadTranslations() throws IOException {
		// Resolved by Class.getResourceAsStream: relative to the owner's package unless the path
		// starts with '/'.
		InputStream in = owner.getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException(path + " beside " + owner.getName());
		}
		Map<String, String> texts = new HashMap<String, String>();
		// try-with-resources closes the stream also when a read fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int separator = line.indexOf('=');
				// separator > 0 also skips lines starting with '=' (an empty key); a '#' line is
				// skipped even when it holds '='.
				if (separator > 0 && !line.startsWith("#")) {
					// The value may hold further '=' characters; a repeated key keeps its last
					// value.
					texts.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
				}
			}
		}
		return texts;
	}
}
