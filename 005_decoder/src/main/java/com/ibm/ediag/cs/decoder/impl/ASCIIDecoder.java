package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.io.UnsupportedEncodingException;

/**
 * Converts a string of ascii character to the string representation
 */
public class ASCIIDecoder extends StdMessageDecoder {
  /**
   * Constructor
   */
  public ASCIIDecoder() {
    super("ASCII");
  }

  /**
   * Constructor with size and position.
   */
  public ASCIIDecoder(float pSize, float pPosition) {
    super("ASCII", pSize, pPosition);
  }

  /**
   * Constructor with a decoder name.
   */
  public ASCIIDecoder(String pDecoderName) {
    super(pDecoderName);
  }

  /**
   * @return int the decoding type, MessageDecoder.STRING or
   *         MessageDecoder.NUMBER
   */
  public int getDecodingType() {
    // Returns STRING_TYPE, a value also used by BCDDecoder and BMPDecoder.
    return EDiagTypes.STRING_TYPE;
  }

  /**
   * @see com.ibm.ediag.cs.decoder.impl.StdMessageDecoder#decodeString(byte[])
   */
  protected String decodeString(byte[] pBuf) {
    String str;
    try {
      str = new String(pBuf, "ISO-8859-1");
    } catch (UnsupportedEncodingException uee) {
      // Same fallback as decodeString(byte[]).
      str = new String(pBuf);
    }
    return str;
  }

  /**
   * @see com.ibm.ediag.cs.decoder.impl.StdMessageDecoder#decodeString(byte)
   */
  protected String decodeString(byte pByte) {
    byte[] buf = { pByte };
    String str;
    try {
      str = new String(buf, "ISO-8859-1");
    } catch (UnsupportedEncodingException uee) {
      str = new String(buf);
    }
    return str;
  }

  /**
   * Decodes the bytes as a character string.
   */
  protected Object decode(byte[] pBuf) throws DecoderException {
    String localString;
    try {
      // Decodes the same way as decodeString(byte[]), so both paths return the same text.
      localString = new String(pBuf, "ISO-8859-1");
    } catch (UnsupportedEncodingException uee) {
      localString = new String(pBuf);
    }
    return localString;
  }
}
