package com.ibm.ediag.cs.decoder.impl;

/**
* List of decoders constants.
*
*/
public interface DefaultConstants {

  /** Decoder EDC15C2 */
  public final static String EDC15C2 = "EDC15C2";
  public final static String EDC15C2_STATUS = "EDC15C2Status";
  /** Decoder EOBD */
  public final static String EOBD = "EOBD";
  public final static String KWP2K3F = "KWP2K3F";
  /** Decoder CarBodyDecoder */
  public final static String CAR_BODY = "CARBODY";
  public final static String KWP2K_2Bytes_1Status = "KWP2K_2Bytes_1Status";
  public final static String UDS_3Bytes_1St = "UDS_3Bytes_1Status";
  
  /** Decoder PSA2 */
  public final static String PSA2 = "PSA2";

  /** Client Decoder KWP2K3FClient */
  public final static String KWP2K3F_CLIENT = "KWP2K3FClient";

  /** client decoder EOBD */
  public final static String EOBD_CLIENT = "EOBDClient";

  /** Decoder PSA2Client */
  public final static String PSA2_CLIENT = "PSA2Client";

  public final static String EDC15C2_CLIENT = "EDC15C2Client";

  /** Client Decoder CarBodyClientDecoder */
  public final static String CAR_BODY_CLIENT = "CarBodyClient";
  
  /**
   * Holds the same text as KWP2K_2Bytes_1Status, so the two names cannot be told apart by value.
   */
  public final static String KWP2K_2Btes_1St_CLIENT = "KWP2K_2Bytes_1Status";
  
  public final static String UDS_3Bytes_1St_CLIENT = "UDS_3Bytes_1Status_Client";


  /** Absent status */
  public final static String STATUS_ABSENT = "0";
  /** Permanent status */
  public final static String STATUS_PERMANENT = "3";
  /** Fugitive status */
  public final static String STATUS_FUGITIVE = "1";
  /** Fugitive UDS status */
  public final static String STATUS_FUGITIF_UDS = "2";

  /** Local localisation */
  public final static String CAR_BODY_LOCAL_LOCALISATION = "1";

  /** Distant localisation */
  public final static String CAR_BODY_DISTANT_LOCALISATION = "0";

  /**
   * Byte value used as the additional localisation byte for the car body decoder.
   */
  public final static byte CAR_BODY_LOCALISATION_ADDITIONAL_BYTE =  (byte)8;
}
