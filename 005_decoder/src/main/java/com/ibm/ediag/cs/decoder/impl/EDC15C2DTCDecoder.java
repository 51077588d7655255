package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.RawDtcBean;
import com.ibm.ediag.cs.decoder.bean.UdsDtcBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder of raw KWP2K message for EDC15C2 protocol. This decoder get a
 * message coming from the module,parse it and return a List of DTCs. Status
 * messages found in the payload are attached to the DTCs with the same code.
 * This decoder does not return a boolean, for that use the
 * EDC15C2ClientDecoder.
 * 
 * DTC as this format is 3 raw byte values.
 * 
 */

public class EDC15C2DTCDecoder extends StdDefaultDecoder 
                              implements DefaultConstants{

  /**
   * Standard constructor
   */
  public EDC15C2DTCDecoder() {
    super(EDC15C2);
  }

  /** {@inheritDoc} */
  public Object decode(List pPayload) throws DecoderException {
    List fullDtcList;
    if (pPayload == null) {
      DecoderException e = new DecoderException(DecoderException.READ_STATUS_EXCEPTION_LEVEL,
          "CS_DEC_0007");
      throw e;
    } else {
      // first we'll get the full list of all messages in raw format
      fullDtcList = new ArrayList<RawDtcBean>(10);
      List fullStatusList = new ArrayList<UdsDtcBean>(10);
      Iterator it = pPayload.iterator();
      while (it.hasNext()) {
        String currentPayload = (String) it.next();
        byte[] fullMessage = ByteConverter
            .string2ByteArray(currentPayload);
        int msgLength = fullMessage.length;
        // The first byte is dropped, so rawMessage[0] is the response id.
        byte[] rawMessage = ByteUtility.getBytes(fullMessage, 1, msgLength);
        if (rawMessage[0] == 0x7F) {
          // do nothing...
          continue;
        } else if (rawMessage[0] == 0x57
            || rawMessage[0] == 0x58) {
          // The full message length is passed; the 2 header bytes are left out when counting.
          fullDtcList.addAll((List) decode(rawMessage, msgLength));
        } else if (rawMessage[0] == 0x61) {
          // Status answers are kept apart and joined to DTCs only after all payloads are read.
          fullStatusList.add(decodeStatus(rawMessage));
        } else {
          // unexpected response
          DecoderException e = new DecoderException(DecoderException.READ_STATUS_EXCEPTION_LEVEL,
              "CS_DEC_0007");
          throw e;
        }
      }
      // Runs after the loop, so a status may come before or after its DTC in the payload list.
      attachStatuses(fullDtcList,fullStatusList);
    }
    return fullDtcList;
  }
  
  /**
   * Copy the status byte of each status record onto the DTC with the same
   * code. Matched status records are removed from their list.
   * @param fullDtcList
   * @param fullStatusList
   */
  private void attachStatuses(List fullDtcList, List fullStatusList) {
    Iterator it = fullDtcList.iterator();
    while (it.hasNext()){
      RawDtcBean dtc = (RawDtcBean)it.next();
      Iterator stsIt = fullStatusList.iterator();
      boolean statusFound = false;
      // Only the first status with a matching code is used for each DTC.
      while (stsIt.hasNext() && !statusFound){
        UdsDtcBean sts = (UdsDtcBean)stsIt.next();
        if (sts.getCode().equals(dtc.getCode())){
          dtc.setStatusByte(sts.getStatusByte());
          // The inner loop stops right after this remove, so the iterator is not used again after
          // the list changes.
          fullStatusList.remove(sts);
          statusFound = true;
        }
      }
    }
  }

  /**
   * Extracts the payload and builds a list of RawDtcBean objects out of the
   * payload.
   * 
   * @param pPayload
   *        Payload of the decoder
   * @return a list of RawDtcBeans
   * @throws DecoderException
   *         if a record can't be decoded
   */
  public Object decode(byte[] pPayload, int pMsgLength)
      throws DecoderException {
    // number of DTC records in the message
    int nbDtcs = (pMsgLength - 2) / ( 2 + getNumberParameterBytes());
    // e.g. length 12 with 1 parameter byte gives (12-2)/3 = 3 records.
    ArrayList<RawDtcBean> dtcList = new ArrayList<RawDtcBean>(nbDtcs);
    // creates an empty byte array
    byte[] dtc = new byte[3];
    // extract a record out of the message
    for (int i = 0; i < nbDtcs; i++) {
      // 3 bytes are copied although the step between records is 2 plus the parameter bytes.
      System.arraycopy(pPayload, 2 + i * (2 + getNumberParameterBytes()), dtc,
          0, 3);
      // The dtc buffer is reused for every record, so RawDtcBean must copy it if it keeps the
      // bytes.
      dtcList.add(new RawDtcBean(dtc, isPCoded()));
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

  /** Builds a status record out of bytes 3 to 5 of the message. */
  public Object decodeStatus(byte[] pRawMessage) throws DecoderException {
      byte[] dtc = new byte[3];
      // Reads bytes 3 to 5, so the status message must hold at least 6 bytes after the first byte
      // is dropped.
      System.arraycopy(pRawMessage, 3, dtc,0,3);
      return new UdsDtcBean(dtc, isPCoded());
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
