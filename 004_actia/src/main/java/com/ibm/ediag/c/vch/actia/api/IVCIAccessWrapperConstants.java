/*
 * Names of the vendor library and its wrapper, with and without the .dll suffix, plus a key path,
 * a relative library folder, a log file name, a driver name and the wrapper's success code 0.
 */
package com.ibm.ediag.c.vch.actia.api;

public interface IVCIAccessWrapperConstants {
    String ACTIA_VCIACCESS_DLL = "VCIAccess";
    String ACTIA_VCIACCESS_DLL_FILENAME = "VCIAccess.dll";
    String VCIACCESS_WRAPPER_DLL = "VCIAccessWrapper";
    String VCIACCESS_WRAPPER_DLL_FILENAME = "VCIAccessWrapper.dll";
    int VCI_ACCESS_WRAPPER_OK = 0;
    String ACTIA_DRIVER_NAME = "ACTIA";
    String SOFTWARE_ACTIA_OUTILREP_PC = "SOFTWARE\\ACTIA\\OUTILREP_PC";
    String ACTIA_VCIACCESS_DLL_PATH = "app\\common";
    String VCIACCESS_WRAPPER_LOG_FILENAME = "VCIAccessWrapper.log";
}
