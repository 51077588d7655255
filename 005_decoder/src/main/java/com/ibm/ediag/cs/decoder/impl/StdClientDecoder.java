package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcRecordView;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The standard implementation for each client DTC decoder.
 * <p>
 * This class provides the wrapping on a defaultDecoder and adds the parameters failureModeValue,
 * encodedDTCName and statusValue
 */
public abstract class StdClientDecoder extends AbstractDecoder {

    private String failureModeValue;
    private String encodedDTCName;
    private String statusValue;

    private StdDefaultDecoder defaultDecoder;

    /**
     * Subclasses must set the default decoder before setEncoding or decode(List) is called.
     */
    public StdClientDecoder() {
        super();
    }

    public String getEncodedDTCName() {
        return encodedDTCName;
    }

    public String getFailureModeValue() {
        return failureModeValue;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setEncodedDTCName(String encodedDTCName) {
        this.encodedDTCName = encodedDTCName;
    }

    public void setFailureModeValue(String failureModeValue) {
        this.failureModeValue = failureModeValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    /**
     * Defines the encoding.
     * 
     * @param messageFormat
     *            is the encoding
     * @throws DecoderException
     *             if the defining fails
     */
    public void setEncoding(Map messageFormat) throws DecoderException {
        // set the same encoding for the defaultDecoder
        getDefaultDecoder().setEncoding(messageFormat);

        setFailureModeValue((String) messageFormat.get("failureMode"));
        setEncodedDTCName((String) messageFormat.get("name"));
        setStatusValue((String) messageFormat.get("status"));
    }

    /**
     * Not used; always returns null.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return null
     * @throws DecoderException
     *             never thrown here
     */
    protected Object decode(byte[] rawData) throws DecoderException {
        // not called
        return null;
    }

    /**
     * Extracts the raw byte array relevant for this decoder from the hexadecimal string of a
     * message.<br>
     * Dummy
     * 
     * @param messageAnswers
     *            sets the message answers of the message as hex string list
     * @param position
     *            is the position inside the message answers list
     * @return null
     */
    public byte[] extractRawValue(List messageAnswers, int position) {
        return null;
    }

    /**
     * Extracts the message bytes from a message.
     * <p>
     * Dummy
     * 
     * @param message
     *            is the message as hex string
     * @return null
     */
    protected byte[] extract(String message) {
        return null;
    }

    /**
     * Constant type BOOLEAN_TYPE; the result of decode(List) is a Boolean.
     */
    public int getDecodingType() {
        return EDiagTypes.BOOLEAN_TYPE;
    }

    public StdDefaultDecoder getDefaultDecoder() {
        return defaultDecoder;
    }

    public void setDefaultDecoder(StdDefaultDecoder defaultDecoder) {
        this.defaultDecoder = defaultDecoder;
    }

    /**
     * TRUE when any decoded DTC matches the configured name and status and, when set, the
     * failure-mode bits.
     */
    public Object decode(List messageData) throws DecoderException {
        Boolean dtcState = Boolean.FALSE;
        // decode DTC
        List dtcList = (List) getDefaultDecoder().decode(messageData);
        // No DTCs, for example when all answers were negative, yields FALSE.
        if (dtcList == null || dtcList.isEmpty()) {
            return dtcState;
        }
        // extract the right DTC
        Iterator iterator = dtcList.iterator();
        while (iterator.hasNext()) {
            DtcRecordView dtcRecord = (DtcRecordView) iterator.next();
            // Throws NullPointerException when a record has a null code or status code.
            if (dtcRecord.getCode().equals(getEncodedDTCName())
                    && dtcRecord.getStatusCode().equals(getStatusValue())) {
                if (getFailureModeValue() != null) {
                    String failureMode = getFailureModeValue();
                    int size = failureMode.length();
                    // Failure modes longer than two hex characters are rejected with CS_DEC_0015.
                    if (size <= 2) {
                        // Takes as many hex characters of the record as the failure mode has.
                        byte byFailModeFC = (byte) Integer.parseInt(dtcRecord.getHexByte(size), 16);
                        byte byFailModeSpec = (byte) Integer.parseInt(failureMode, 16);
                        // Every bit in the failure mode must be set, e.g. mode 06 matches record
                        // byte 0E but not 0A.
                        if ((byFailModeFC & byFailModeSpec) == byFailModeSpec) {
                            dtcState = Boolean.TRUE;
                        }
                    }
                    else {
                        String[] params = { failureMode,
                                new StringBuffer(size).append(String.valueOf(size)).toString() };
                        throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0015", params);
                    }
                }
                else {
                    // no failure mode specified: a matching DTC sets the state
                    dtcState = Boolean.TRUE;
                }

            }
        }
        return dtcState;
    }

    /**
     * Dummy.
     * 
     * @param messageData
     *            sets the messageData of the message, each entry represents one message byte as
     *            hex string
     * @param position
     *            is the position of the message byte(s) needed in the messageData List
     * @return null
     * @throws DecoderException
     *             will never been thrown
     */
    public Object decode(List messageData, int position) throws DecoderException {
        return null;
    }

}
