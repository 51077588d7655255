package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcStatusBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder for module answers on an CarBody protocol request. The answer
 * holds 2 bytes for each DTC record.
 */
public final class CarBodyDecoder extends StdDefaultDecoder 
                                  implements DefaultConstants {

	/**
   * Standard constructor
   */
  public CarBodyDecoder() {
    super(CAR_BODY);
  }

  /**
	 * Extracts the payload and builds a list of DtcStatusBean objects out of the
	 * payload.
	 * @param pPayload should contain the list of payloads
	 * @return a list of DtcStatusBeans
	 */
	public Object decode(List pPayload) throws DecoderException {
		ArrayList<DtcStatusBean> dtcList = null;
		// A null list is rejected; an empty list gives an empty result.
		if (pPayload == null){
			DecoderException e = new DecoderException(DecoderException.READ_STATUS_EXCEPTION_LEVEL,
					"CS_DEC_0007");
			throw e;
		}else{
      dtcList = new ArrayList<DtcStatusBean>(10);
			Iterator it = pPayload.iterator();
			while (it.hasNext()){
				String currentPayload = (String)it.next();				
				byte[] fullMessage = ByteConverter.string2ByteArray(currentPayload);
				int msgLength = fullMessage.length;
				// drop the first byte of the message
				byte[] rawMessage = ByteUtility.getBytes(fullMessage, 1, msgLength);
				if (rawMessage[0] == 0x57) {
					// Each record takes 2 DTC bytes plus the parameter bytes, counted from offset
					// 2 of the full length, e.g. length 10 with 2 parameter bytes gives (10-2)/4 =
					// 2 records.
					int nbDtcs = (msgLength - 2) / (2 + getNumberParameterBytes());
					// creates an empty byte array
					byte[] dtc = new byte[2];
          // extract a record out of the message
          for (int i = 0; i < nbDtcs; i++) {
            System.arraycopy(rawMessage, 2 + i
                * (2 + getNumberParameterBytes()), dtc, 0, 2);
            dtcList.add(new DtcStatusBean(dtc));
          }
        } else if (rawMessage[0] == 0x7F) {
					// negative response: ignored
					continue;
				} else {
					// raise an exception because the payload started with a not
					// suported char
					Object[] params = { getDecoderType(), currentPayload };
					DecoderException e = new DecoderException(
							DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0017", params);
					throw e;
				}
			}
		}
		return dtcList;
	}

  /**
   * @return int the decoding type, MessageDecoder.STRING or
   *         MessageDecoder.NUMBER
   */
  public int getDecodingType() {
    return EDiagTypes.VOID_TYPE;
  }

  /**
   * Implementation of the method for the StringDecoder interface.
   * 
   * @param pBuf
   * @throws DecoderException
   */
  protected Object decode(byte[] pBuf) throws DecoderException {
    // not applicable for this decoder (requires a list as input)
    return null;
  }

  /**
   * Method not used in this decoder.
   * 
   * @param pBuf
   */
  protected String decodeString(byte[] pBuf) throws DecoderException {
    // not applicable for this decoder (requires a list as input)
    return null;
  }

  /**
   * @return the decoder type as a String.
   */
  public String toString() {
    return CAR_BODY;
  }
}
