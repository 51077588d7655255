/*
 * Integer line numbers, with K lines running from 1 to 16 and other K and CAN lines numbered above
 * that; CAN_IS_LINE and CAN_MITSUBISHI share the value 18.
 */
package com.ibm.ediag.c.vch.actia.api;

public interface IVCIAccessWrapperLines {
    int FIRST_K_LINE = 1;
    int LAST_K_LINE = 16;
    int K12_LINE = 12;
    int K_FIAT_31 = 31;
    int K_FIAT_33 = 33;
    int K_FIAT_37 = 37;
    int K_FIAT_38 = 38;
    int K_FIAT_39 = 39;
    int K_FIAT_41 = 41;
    int K_FIAT_42 = 42;
    int K_FIAT_43 = 43;
    int CAN_DIAG_LINE = 17;
    int CAN_IS_LINE = 18;
    int CAN_DIAG_FIAT = 47;
    int CAN_MITSUBISHI = 18;
    int CAN50_FIAT = 57;
    int CAN500_FIAT = 58;
}
