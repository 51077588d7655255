package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;

import java.util.List;

/**
 * Decoder rendering the extracted bytes of a message as a hexadecimal string.
 */
public class HexaDecimalDecoder extends UNMDecoder {
  /**
   * Default constructor
   */
  public HexaDecimalDecoder() {
    super("HEXA");
  }

  /**
   * Constructor with size and position.
   */
  public HexaDecimalDecoder(float pSize, float pPosition) {
    super("HEXA",pSize, pPosition);
  }
  
  /**
   * Constructor with a decoder name, size and position.
   */
  public HexaDecimalDecoder(String pDecoderName, float pSize,
      float pPosition) {
    super(pDecoderName,pSize, pPosition);
  }

  /**
   * Constructor for subclasses with a decoder name.
   */
  protected HexaDecimalDecoder(String pDecoderName) {
    super(pDecoderName);
  }
  
  /**
   * Returns the extracted bytes as a hexadecimal string.
   * 
   * @param pPayload
   *        list containing list of values
   * @return the extracted message
   * @exception DecoderException
   *            occurs If the message can't be extracted
   */
  public String decodeString(List pPayload) throws DecoderException {
    // Only the first list entry is extracted; offset and scale are not applied to this hex output.
    return ByteConverter.byteArray2String(extract(pPayload, 0));
  }
}
