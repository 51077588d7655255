package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

/**
 * Converts BCD encoded bytes to their string representation
 */
public final class BCDDecoder extends StdMessageDecoder {
  /**
   * Constructor
   */
  public BCDDecoder() {
    super("BCD");
  }

  /**
   * Constructor with size and position.
   */
  public BCDDecoder(float pSize, float pPosition) {
    super("BCD", pSize, pPosition);
  }

  /**
   * @return int the decoding type, MessageDecoder.STRING or
   *         MessageDecoder.NUMBER
   */
  public int getDecodingType() {
    return EDiagTypes.STRING_TYPE;
  }

  /**
   * @see com.ibm.ediag.cs.decoder.impl.StdMessageDecoder#decode(byte[])
   */
  protected Object decode(byte[] pPayload) throws DecoderException {
    return TypeConvertor.byteArray2String(pPayload);
  }

  /**
   * Override the default String conversion
   * 
   * @see com.ibm.ediag.cs.decoder.impl.StdMessageDecoder#decodeString(byte[])
   */
  protected String decodeString(byte[] pBuf) throws DecoderException {
    return decode(pBuf).toString();
  }
}
