package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcFullBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder of raw KWP2K message. This decoder get a message
 * coming from the module and return a List of DTCs each of which is a 2 byte DTC + status bytes.
 * The number of parameter bytes is used to parse the message.
 */
public class KWP2K2Bytes1StatusDecoder extends StdDefaultDecoder 
                              		   implements DefaultConstants{

  /**
   * Standard constructor
   */
  public KWP2K2Bytes1StatusDecoder() {
    super(KWP2K_2Bytes_1Status);
  }
  
  /** {@inheritDoc} */
  public Object decode(List pPayload) throws DecoderException {
    ArrayList<DtcFullBean> dtcList= new ArrayList<DtcFullBean>(10);
    // A null list throws NullPointerException here, unlike the decoders that check for null.
    Iterator it = pPayload.iterator();
    while (it.hasNext()){
    	String currentPayload = (String)it.next();				
    	byte[] fullMessage = ByteConverter.string2ByteArray(currentPayload);
    	int msgLength = fullMessage.length;
    	// drop the first byte of the message
    	byte[] rawMessage = ByteUtility.getBytes(fullMessage, 1, msgLength);
      	// Unlike EOBD, 0x57 is not accepted here and is reported as CS_DEC_0017.
      	if (rawMessage[0] == 0x7F) {
      	  // negative response: ignored
      	  continue;
      	} else if (rawMessage[0] == 0x58 || rawMessage[0] == 0x59) {
    		// number of DTC records in the message
    	      int nbDtcs = (msgLength - 2) / (2 + getNumberParameterBytes());
    	      // creates an empty byte array
    	      byte[] dtc = new byte[2 + getNumberParameterBytes()];
    	      // extract a record out of the message
    	      for (int i = 0; i < nbDtcs; i++) {
    	        	System.arraycopy(rawMessage, 2 + i
            			* (2 + getNumberParameterBytes()), dtc, 0, 2 + getNumberParameterBytes());
    	        	dtcList.add(new DtcFullBean(dtc, isPCoded()));
    	      }
    	    } else {
    	      // raise an exception because the payload started with a not suported char
    	      Object[] params = { getDecoderType(), currentPayload };
    	      DecoderException e = new DecoderException(
    	          DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0017", params);
    	      throw e;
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
    // Not applicable for this decoder.
    return null;
  }

  /**
   * Method not used in this decoder.
   * 
   * @param pBuf
   */
  protected String decodeString(byte[] pBuf) throws DecoderException {
    // Not applicable for this decoder.
    return null;
  }
  
}
