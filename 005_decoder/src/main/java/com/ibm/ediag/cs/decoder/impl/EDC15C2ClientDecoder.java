package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcRecordView;

import java.util.Iterator;
import java.util.List;

/**
 * Get a list of raw DTCs from the default decoder, then look for the expected
 * DTC Code with the expected status and, when configured, the expected failure
 * mode. Returns a Boolean telling if such a DTC was found.
 */
public class EDC15C2ClientDecoder extends StdClientDecoder {

  /**
   * Constructor
   */
  public EDC15C2ClientDecoder() {
    super();
    setDefaultDecoder(new EDC15C2DTCDecoder());
  }

  /** Compute the DTC read statut */
  public Object decode(List pPayload) throws DecoderException {
    // Initialization of the returned element
    Boolean rc = Boolean.FALSE;

    // Call of the Default Decoder
    List rawDTCList = (List) getDefaultDecoder().decode(pPayload);

    // Analysis of the DTC list
    // If the return is null or empty, then return False
    // If the return is not empty then look for the considered DTC
    if (rawDTCList != null && !rawDTCList.isEmpty()) {
      Iterator it = rawDTCList.iterator();
      // Iterate on the DTC list
      while (it.hasNext()) {
        DtcRecordView currentDTC = (DtcRecordView) it.next();
        // 1-Search the DTC
        if (currentDTC.getCode().equals(getEncodedDTCName())
            && currentDTC.getStatusCode().equals(getStatusValue())) {
          // 2-Search the failure mode, if one is configured
          if (getFailureModeValue() != null) {
            String faultMode = getFailureModeValue();
            int faultLength = faultMode.length();
            // A failure mode of 1 or 2 hex chars is allowed; its length picks the DTC byte index
            // to compare.
            if (faultLength <= 2) {
              // getHexByte returns null for DtcRecord, so this parse needs a record type that can
              // render bytes.
              byte faultTypeVal = (byte) Integer.parseInt(currentDTC
                  .getHexByte(faultLength), 16);
              byte expectedFaultTypeVal = (byte) Integer.parseInt(faultMode, 16);
              // 3-Perform a "AND" between expectedFault and faultType
              if ((faultTypeVal & expectedFaultTypeVal) == expectedFaultTypeVal) {
                rc = Boolean.TRUE;
              }
            } else {
              String[] params = { faultMode, String.valueOf(faultLength) };
              throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL,
                  "CS_DEC_0015", params);
            }
          } else {
            // With no failure mode, a code and status match is enough.
            rc = Boolean.TRUE;
          }
        }
      }
    }
    return rc;
  }
}
