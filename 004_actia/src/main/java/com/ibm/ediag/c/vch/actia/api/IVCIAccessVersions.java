/*
 * Integer version codes, each equal to the number in its name.
 */
package com.ibm.ediag.c.vch.actia.api;

public interface IVCIAccessVersions {
    int VCIACCESS_VERSION_310 = 310;
    int VCIACCESS_VERSION_312 = 312;
}
