package com.ibm.ediag.cs.decoder.api;

/**
 * @class DeviceConstants
 *        <p>
 *        Contains high static variables used by device objects (red, dialectic client and Frame)
 *        </p>
 * 
 */
public interface DeviceConstants
{
	// --------------------------------
    // Protocol types
    // --------------------------------

	/** KWP 2000 Protocol */
    String KWP_PROTOCOL = "KWP2000";
    /** PSA2 Protocol */
    String PSA2_PROTOCOL = "PSA2";
    /** UDS Protocol */
    String UDS_PROTOCOL = "UDS";

    // --------------------------------
    // Gateway access types
    // --------------------------------

	/** CAN Access line */
    String CAN_ACCESS = "CAN";
    /** FIAT CAN Access line 100K */
    String CAN_FIAT = "CAN FIAT";

    /** K Access line */
    String K_ACCESS = "K";
    /** FIAT K Access line */
    String K_FIAT = "K FIAT";
    /**
     * CAN MITSUBISHI access reference
     */
    String CAN_MITSUBISHI = "CAN MITSUBISHI";
    /** FIAT CAN Access line 500K */
    String CAN_FIAT_500 = "CAN FIAT 500";
    /** FIAT CAN Access line 50K */
    String CAN_FIAT_50 = "CAN FIAT 50";
    /** CAN IS-Line addresse */
    int CAN_IS_LINE = 0x12;

    /** Logical Encoding */
    String LOG = "LOG";
    /** Unmasked numeric encoding */
    String UNM = "UNM";
    /** Signed numeric encoding */
    String SNM = "SNM";

    /** Formula polynom encoding */
    String POLYNOMIAL = "FORMULA";
    /** Bitmap encoding */
    String BMP = "BMP";
    /** ASCII encoding */
    String ASCII = "ASCII";
    /** BCD encoding (decimal) */
    String BCD = "BCD";
    /** Hexadecimal encoding */
    String HEX = "HEXA";
    /** DefBitmap encoding */
    String UDEFBMP = "USERDEFBMP";
    /** DefUserHex encoding */
    String UDEFHEX = "USERDEFHEX";
    /** VIN encoding */
    String VIN = "VIN";
    /** RAW_FRAME dataListRemap */
    String RAW_FRAME = "RAW_FRAME";
    /** REPORT dataListRemap */
    String REPORT= "REPORT";

    // -----------------------
    // Devices access address
    // -----------------------

	/** Diagnosis ECU address */
    byte DIAGNOSIS_ECU_ADDRESS = (byte) 0xF1;
    /**
     * DEFAULT INACTIVE BEFORE K FAST INIT
     */
    int DEFAULT_INACTIVE_TIME_BEFORE_INIT = 300;
    /** default inactive time after fast k (1) */
    int DEFAULT_INACTIVE_TIME_AFTER_INIT = 1;
    /** default slow inactive time after slow init */
    int DEFAULT_SLOW_INACTIVE_TIME_AFTER_INIT = 100;

    /**
     * DEFAULT TIMEOUT KWP fast request
     */
    int KWP_TIMEOUT = 5000;

    /** Time of inactivity before the K fast protocol (in ms). */
    int DEFAULT_K_FAST_TIME_BEFORE_INIT = 300;
    /** Time of inactivity after the K Fast protocol (in ms). */
    int DEFAULT_K_FAST_TIME_AFTER_INIT = 1;
    /** Time between the request and the answer (in ms). */
    int DEFAULT_K_FAST_INTER_REQ_REP = 250;
    /** Time between the answer of the ECU and another request (in ms). */
    int DEFAULT_K_FAST_INTER_REP_REQ = 1;
    /** Time between two consecutive bytes of a request or an answer frame */
    int DEFAULT_K_FAST_INTER_BYTE_REQ = 0;
    /** Time of inactivity before the K slow protocol (in ms). */
    int DEFAULT_K_SLOW_TIME_BEFORE_INIT = 300;
    /** Time of inactivity after the K slow protocol (in ms). */
    int DEFAULT_K_SLOW_TIME_AFTER_INIT = 100;
    /** Time between the request and the answer */
    int DEFAULT_K_SLOW_INTER_REQ_REP = 250;
    /** Time between the answer and another request */
    int DEFAULT_K_SLOW_INTER_REP_REQ = 1;
    /** Time between two consecutive bytes of a request or an answer frame */
    int DEFAULT_K_SLOW_INTER_BYTE_REQ = 0;

    /** inter request time for answer on CAN busse */
    int DEFAULT_CAN_INTER_REQ_REP = 250;

    /** none initialisation */
    int UNKNOWN_INIT = -1;
    /** Fast K initialisation */
    int FAST_INIT = 0;
    /** slow K initialisation */
    int SLOW_INIT = 1;
    /** slow K initialisation for some M1.3 */
    int SLOW_INIT2 = 2;
    /** standard initialisation CAN or K Fiat */
    int STD_INIT = 3;
    /** standard CAN (250kbits/s) */
    int STD_CAN = 0;
    /** advanced CAN(500kbits/s) */
    int ADV_CAN = 1;

    /** the protocol Protocol available for this vehicle */
    int TO_BE_CONFIGURED = 0;

    /** the protocol Protocol available for this vehicle and in use */
    int ENABLED_IDENTIFIED = 1;

    /** the protocol Protocol available for this vehicle and in use */
    int ENABLED_PRESUMED_CORRECT = 2;
}
