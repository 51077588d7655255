/*
 * Byte codes placed in protocol descriptors as protocol ids, plus init type codes that
 * ProtocolDescriptorFactory maps to init type bytes.
 */
package com.ibm.ediag.c.vch.actia.api;

public interface IDescriptorConstants {
    byte DEFAULT_BYTE = 0;
    byte KWP2000 = 1;
    byte PSA2 = 2;
    byte CAN = 3;
    byte CAN_FIAT = 7;
    byte K_FIAT = 6;
    byte CAN_MITSUBISHI = 8;
    byte CAN500_FIAT = 9;
    byte CAN50_FIAT = 10;
    int FAST_INIT_TYPE = 0;
    int SLOW_INIT_TYPE = 1;
    byte FAST_INIT = 0;
    byte SLOW_INIT = 1;
}
