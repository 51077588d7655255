/*
 * Keeps the program settings in memory as Properties, read from one file when the object is built.
 * addKey and removeKey change only the memory and tell the matching listeners; save writes the
 * whole set back to the same file. Listeners sit in two parallel lists, prefix i belonging to
 * listener i.
 */
package com.ibm.ediag.c.localstorage.impl;

import com.ibm.ediag.c.localstorage.api.IKeyListener;
import com.ibm.ediag.c.localstorage.api.ILocalStorage;
import com.ibm.ediag.util.trace.Tracer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The local storage of the program over its settings file (java.util.Properties): save() writes it
 * back, and each change is told to the listeners registered for a prefix of the key.
 */
public class LocalStorage implements ILocalStorage {

	private final String file;
	private final Properties properties = new Properties();
	private final List<String> prefixes = new ArrayList<String>();
	private final List<IKeyListener> listeners = new ArrayList<IKeyListener>();

	/**
	 * Reads the settings file.
	 */
	public LocalStorage(String file) throws IOException {
		this.file = file;
		// A missing or unreadable file makes the constructor throw.
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}

	public void addKey(String key, String value) {
		properties.setProperty(key, value);
		keyChanged(key, value);
	}

	public void removeKey(String key) {
		properties.remove(key);
		// The removal is told with a null value, even when the key was not set.
		keyChanged(key, null);
	}

	public synchronized void save() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only traced, and the caller is not told.
			Tracer.warning(this, "Cannot save the settings to " + file + ": " + e);
		}
	}

	public synchronized void registerListener(String prefix, IKeyListener listener) {
		prefixes.add(prefix);
		listeners.add(listener);
	}

	/**
	 * Matching listeners are collected under the lock and told after it is released, so a listener
	 * may call back into the storage. A listener registered under two matching prefixes is told
	 * twice, e.g. prefixes conn and connection. both match connection.host.
	 */
	private void keyChanged(String key, String value) {
		List<IKeyListener> told = new ArrayList<IKeyListener>();
		synchronized (this) {
			for (int i = 0; i < prefixes.size(); i++) {
				if (key.startsWith(prefixes.get(i))) {
					told.add(listeners.get(i));
				}
			}
		}
		for (IKeyListener listener : told) {
			listener.handleKeyChangedEvent(key, value);
		}
	}
}
