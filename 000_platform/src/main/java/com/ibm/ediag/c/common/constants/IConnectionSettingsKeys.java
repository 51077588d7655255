package com.ibm.ediag.c.common.constants;

/**
 * Marks the keeper of the connection settings, the <code>connection.*</code> keys of the local
 * storage.
 */
public interface IConnectionSettingsKeys {
}
