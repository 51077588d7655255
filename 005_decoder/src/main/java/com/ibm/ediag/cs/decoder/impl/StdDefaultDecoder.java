package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;

import java.util.List;
import java.util.Map;

/**
 * The standard implementation for each default DTC decoder.
 * <p>
 * This class provides the <code>number of parameter bytes</code> and the <code>isPCoded</code>
 * flag read from the encoding.<br>
 * The result of this decoder is a list of DTC elements of every status ECU message and the status
 * information.
 */
public abstract class StdDefaultDecoder extends AbstractDecoder {

    /**
     * Defaults to one parameter byte, giving a 3-byte DTC record stride.
     */
    private int numberParameterBytes = 1;

    /** The flag read from the <code>isPCoded</code> encoding property. */
    private boolean pCoded;

    /**
     * Public constructor.
     * <p>
     * Internally used constructor.
     * 
     * @param decoderType
     *            is the type of the decoder
     */
    public StdDefaultDecoder(String decoderType) {
        super(decoderType);
    }

    /**
     * Sets the P-coded flag.
     * 
     * @param pCoded
     *            is the new flag value
     */
    private void setPCoded(boolean pCoded) {
        this.pCoded = pCoded;
    }

    public int getNumberParameterBytes() {
        return this.numberParameterBytes;
    }

    private void setNumberParameterBytes(int bytes) {
        this.numberParameterBytes = bytes;
    }

    /**
     * Decodes the message to a not formatted String.
     * 
     * @param rawData
     *            is the message as hex string
     * @return the message not formatted String value
     * @throws DecoderException
     *             if the String build fails
     */
    protected abstract String decodeString(byte[] rawData) throws DecoderException;

    /**
     * Decode the data with a concrete subclass.
     * 
     * @param rawData
     *            data for decoding
     * @return Object is result the object for decoded data
     * @throws DecoderException
     *             if the String build fails
     */
    protected abstract Object decode(byte[] rawData) throws DecoderException;

    /**
     * Get decoder type, see <code>com.ibm.ediag.cs.decoder.api.IDecoder</code>.
     * 
     * @return int for type
     */
    public abstract int getDecodingType();

    /**
     * For isPCoded
     * 
     * @return isPCoded
     */
    public boolean isPCoded() {
        return this.pCoded;
    }

    /**
     * Defines the encoding of the decoder.
     * 
     * @param messageFormat
     *            is the encoding
     * @throws DecoderException
     *             if the defining fails
     */
    public void setEncoding(Map messageFormat) throws DecoderException {
        // A null encoding is rejected with CS_DEC_0010.
        if (messageFormat == null) {
            throw new DecoderException(DecoderException.ERROR_NULL_ENCODING_LEVEL, "CS_DEC_0010");
        }

        // getting the P-coded flag
        String value = (String) messageFormat.get("isPCoded");
        // Only the exact lowercase "true" turns the flag on; anything else, including a missing
        // key, turns it off.
        if (value != null && value.equals("true")) {
            setPCoded(true);
        }
        else {
            setPCoded(false);
        }

        // getting number of parameter bytes value
        value = (String) messageFormat.get("number_Parameter_Bytes");
        if (value != null) {
            // A non-numeric value throws NumberFormatException, which is not wrapped; a missing
            // key keeps the previous count.
            setNumberParameterBytes(Integer.valueOf(value).intValue());
        }
    }

    /**
     * Extracts the raw byte array relevant for this decoder from the hexadecimal string of a
     * message.
     * <p>
     * Dummy
     * 
     * @param messageAnswers
     *            sets the message answers of the message as hex string list
     * @param position
     *            is the position inside the message answers list
     * @return null
     */
    public byte[] extractRawValue(List messageAnswers, int position) {
        // DTC decoders read whole answers through decode(List), so raw extraction returns null.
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
