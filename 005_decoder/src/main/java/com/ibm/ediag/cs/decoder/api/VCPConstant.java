package com.ibm.ediag.cs.decoder.api;

/**
 * @interface VCPConstant
 *            <p>
 *            Interface containing all constants for VCP
 *            </p>
 * 
 */
public interface VCPConstant
{
	/** constant for encoding */
    int ISO15031_5 = 1;
    /** constant for encoding */
    int ISO15031_5_EDC15C2 = 11;
    /** constant for encoding */
    int KWP2000_3F = 2;
    /** constant for encoding */
    int NON_ENCODED = 3;
    /** constant for encoding */
    int ENCODED_PSA2 = 4;
    /** constant for encoding */
    int CAR_BODY_DTC = 5;
    /** PSA2 protocol tag **/
    String PSA2_PROTOCOL = "PSA2";
    /** constant for encoding */
    int KWP2K_2BYTE_1STATUS = 6;
    /** constant for encoding */
    int UDS_3BYTE_1STATUS = 7;
    /** constant for DTC size **/
    long DTC_SIZE_2 = 2;
    /** constant for DTC size **/
    long DTC_SIZE_3 = 3;
    /** constant for database reference (constant defined from the DB) */
    long DICO_ENTRY_PERMANENT = 17; /* permanent */
    /** constant for database reference (constant defined from the DB) */
    long DICO_ENTRY_FUGITIF = 16; /* Fugitive */
    /** constant for database reference (constant defined from the DB) */
    long DICO_ENTRY_LOCAL = 10066; /* Pré local */
    /** constant for database reference (constant defined from the DB) */
    long DICO_ENTRY_DISTANT = 10067; /* Pré distant */
}
