package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.KwpDtcBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder of raw KWP2K message for EOBD protocol. This decoder get a message
 * coming from the module, parse it and return a List of DTCs. Only the 3 DTC
 * bytes of each record are kept. Default decoders construct a list of
 * KwpDtcBean from a raw message
 */
public final class EOBDDecoder extends StdDefaultDecoder 
                               implements DefaultConstants {

  /**
   * Standard constructor
   */
  public EOBDDecoder() {
    super(EOBD);
  }

  /**
   * Extracts the payload and builds a list of KwpDtcBean objects out of the
   * payload.
   * 
   * @param pPayload
   *        contains a list of Strings each containing a payload
   * @return a list of KwpDtcBeans
   * @throws DecoderException
   */
  public Object decode(List pPayload) throws DecoderException {
    try {
      ArrayList<KwpDtcBean> dtcList = new ArrayList<KwpDtcBean>(10);
      // A null list is not checked and throws NullPointerException, which the catch below does not
      // turn into a DecoderException.
      Iterator it = pPayload.iterator();
      while (it.hasNext()) {
        String currentPayload = (String) it.next();
        byte[] fullMessage = ByteConverter
            .string2ByteArray(currentPayload);
        int msgLength = fullMessage.length;
        // drop the first byte of the message
        byte[] rawMessage = ByteUtility.getBytes(fullMessage, 1,
            msgLength);
        if (rawMessage[0] == 0x7F) {
          // negative response: ignored
          continue;
        } else if (rawMessage[0] == 0x57
            || rawMessage[0] == 0x58 || rawMessage[0] == 0x59) {
          // number of DTC records in the message
          int nbDtcs = (msgLength - 2)
              / (2 + getNumberParameterBytes());
          // creates an empty byte array
          byte[] dtc = new byte[3];
          // extract a record out of the message
          for (int i = 0; i < nbDtcs; i++) {
            // Only the 3 DTC bytes of each record are copied; the parameter bytes are skipped.
            System.arraycopy(rawMessage, 2 + i
                * (2 + getNumberParameterBytes()), dtc, 0, 3);
            dtcList.add(new KwpDtcBean(dtc, isPCoded()));
          }
        } else {
          // raise an exception because the payload started with a not
          // suported char
          Object[] params = { getDecoderType(), currentPayload };
          DecoderException e = new DecoderException(
              DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0017", params);
          throw e;
        }
      }
      return dtcList;
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new DecoderException(e, DecoderException.READ_STATUS_EXCEPTION_LEVEL,
          "CS_DEC_0007");
    }
  }

  /**
   * @return int the decoding type, MessageDecoder.STRING or
   *         MessageDecoder.NUMBER
   */
  public int getDecodingType() {
    return EDiagTypes.VOID_TYPE;
  }

  /**
   * @return the decoder type as a String.
   */
  public String toString() {
    if (isPCoded()) {
      // The suffix shows the P-coding flag, e.g. "EOBD,1".
      return EOBD + ",1";
    }
    return EOBD + ",0";
  }

  /**
   * Not applicable
   * 
   * @param pMessage
   *        not applicable, so null can be used.
   * @return null, not applicable.
   * @throws DecoderException
   *         can throw a decoder exception.
   */
  protected Object decode(byte[] pMessage) throws DecoderException {
    // not applicable for EOBD decoding (requires a list as input)
    return null;
  }

  /**
   * Not applicable
   * 
   * @param pMessage
   *        not applicable, so null can be used.
   * @return null, not applicable.
   * @throws DecoderException
   *         can throw a decoder exception.
   */
  protected String decodeString(byte[] pMessage) throws DecoderException {
    // not applicable for EOBD decoding (requires a list as input)
    return null;
  }
}
