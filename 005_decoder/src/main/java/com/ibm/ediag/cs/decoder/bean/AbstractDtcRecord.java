package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;

/**
 * This class represents a Diagnostic Trouble Code (DTC) and its status.
 */
public abstract class AbstractDtcRecord implements DtcRecordView {
  // DTC code, coded (P, C, B or U started) or plain hex
  private String code;

  private byte statusByte;

  /**
   * Not read or written by any method of this class.
   */
  private Long cachedValue = null;

  private String rawValue;

  /**
   * @return the DTC String Code
   */
  public String getCode() {
    return code;
  }

  /**
   * @return the status Byte value
   */
  protected byte getStatusByte() {
    return statusByte;
  }

  /**
   * @return true if the status says it is absent (false by default)
   */
  public boolean isAbsent() {
    return false;
  }

  /**
   * @return true if the status says it is permanent
   */
  public abstract boolean isPermanent() throws DecoderException;

  /**
   * @return true if the status says it is fugitive UDS
   */
  public abstract boolean isUdsFugitive() throws DecoderException;

  /**
   * Render a 1 byte value like an hex digit
   * 
   * @param pValue
   *        has to be in [0x0,0xF]
   * @return an hex character
   */
  protected char toHexDigit(byte pValue) {
    // pValue must be in 0..15: 10 gives 'A', 15 gives 'F'; larger or negative values give
    // characters that are not hex digits.
    if (pValue < 10) {
      return (char) (pValue + 48);
    } else {
      return (char) (pValue + 65 - 10);
    }
  }

  /**
   * Set the DTC String Code
   * 
   * @param pCode
   *        the code to be set
   */
  protected void setCode(String pCode) {
    this.code = pCode;
  }

  /**
   * Set the status Byte value
   * 
   * @param pStatusByte
   *        the statusByte to set
   */
  protected void setStatusByte(byte pStatusByte) {
    this.statusByte = pStatusByte;
  }

  /**
   * Set the DTC Raw Value. Usefull if you need to keep the DTC record value
   * 
   * @param pRawValue
   *        is the DTC record value. (Representation depends of a decoder
   *        implementation)
   */
  protected void setRawValue(String pRawValue) {
    this.rawValue = pRawValue;
  }

  /**
   * Retrieve the DTC status code 0 means absent 1 means fugitive 2 means UDS
   * Fugitive 3 means permanent
   * 
   * @return the status code in a string format
   */
  public String getStatusCode() throws DecoderException {
    // The order matters: absent is tested first, then permanent, then UDS fugitive, so a status
    // that meets several tests gets the first code listed here.
    if (isAbsent()) {
      return "0";
    } else if (isPermanent()) {
      return "3";
    } else if (isUdsFugitive()) {
      return "2";
    } else {
      // Anything else, e.g. DtcRecord status 1, is fugitive.
      return "1";
    }
  }

  /**
   * Retrieve a hex byte value of the DTC
   * 
   * @param pIndex
   *        the byte index to retrieve
   * @return the byte entry in an hex string
   */
  public abstract String getHexByte(int pIndex);

}
