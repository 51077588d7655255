package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;

/**
 * Read only view of a {@link DtcRecord}
 */
public interface DtcRecordView {
  /**
   * @return The DTC code
   */
  public String getCode();

  /**
   * @return The DTC status code
   */
  public String getStatusCode() throws DecoderException;

  /**
   * Return a byte of the DTC by its order
   * 
   * @param pIndex
   *        : the index of the expected byte
   * @return the hex representation of the selected byte. returns null if the
   *         human readable representation is not possible
   */
  public String getHexByte(int pIndex);
}
