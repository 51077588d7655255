package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

import java.util.Map;

/** Decoder for messages representing an unsigned number. */
public class UNMDecoder extends StdMessageDecoder {
    /** The factor of the UNM. */
    private float factor;

    /** The offset of the UNM. */
    private float offset;

    /** Internal used constructor. */
    public UNMDecoder() {
        super("UNM");
    }

    /**
     * Constructor with parameter.
     * 
     * @param type
     *            is the type
     * @param size
     *            is the size
     * @param position
     *            is the position
     */
    public UNMDecoder(String type, float size, float position) {
        super(type, size, position);
    }

    /**
     * Create a type and forward it to the constructor.
     * 
     * @param decoderType
     *            is the type
     */
    protected UNMDecoder(String decoderType) {
        super(decoderType);
    }

    /**
     * Returns the <code>factor</code> (multiplier) of the UNM.
     * 
     * @return the factor of the UNM
     */
    public final float getFactor() {
        return factor;
    }

    /**
     * Returns the <code>offset</code> (summand) of the UNM.
     * 
     * @return the offset of the UNM
     */
    public final float getOffset() {
        return offset;
    }

    /**
     * Decodes the byte representation of the value with the given <code>factor</code> and
     * <code>offset</code>.
     * 
     * @param rawData
     *            is the byte array to decode
     * @param factor
     *            is the factor
     * @param offset
     *            is the offset
     * @return the decoded double
     */
    protected double decodeNum(byte[] rawData, double factor, double offset) {
        // Big-endian unsigned value, e.g. {0x01, 0x00} with factor 0.1 and offset -40 gives 256 *
        // 0.1 - 40 = -14.4.
        double out = 0;
        for (int i = 0; i < rawData.length; i++) {
            out = out * 256 + TypeConvertor.unsignedByte(rawData[i]);
        }
        return out * factor + offset;
    }

    public int getDecodingType() {
        // STRING_TYPE after a dictionary translation, NUMERIC_TYPE for numeric results.
        if (isSingularResult()) {
            return EDiagTypes.STRING_TYPE;
        }
        return EDiagTypes.NUMERIC_TYPE;
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return a string representation of the object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(16);
        sb.append(super.toString());
        sb.append(',');
        sb.append(this.getFactor());
        sb.append(',');
        sb.append(this.getOffset());
        return sb.toString();
    }

    /**
     * Defines the encoding of the decoder for the messages use.
     * 
     * @param messageFormat
     *            is the encoding
     * @throws DecoderException
     *             if the defining fails
     */
    public void setEncoding(Map messageFormat) throws DecoderException {
        // Position and size are validated before factor and offset are read.
        super.setEncoding(messageFormat);
        try {
            // A missing key causes NullPointerException inside parseFloat, which is wrapped
            // into CS_DEC_0008 like a bad number.
            factor = Float.parseFloat((String) messageFormat.get("factor"));
            offset = Float.parseFloat((String) messageFormat.get("offset"));
        }
        catch (NumberFormatException | NullPointerException e) {
            throw new DecoderException(e, DecoderException.CANNOT_DEFINE_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0008");
        }
    }

    /**
     * Decodes the passed byte array and returns a value of the type double.<br>
     * This implementation returns a Double object.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return a Double object
     * @throws DecoderException
     *             if the decoding fails
     */
    protected Object decode(byte[] rawData) throws DecoderException {
        try {
            return new Double(decodeNum(rawData, getFactor(), getOffset()));
        }
        catch (Throwable e) {
            // Any failure, including a null array, is reported as CS_DEC_0002.
            throw new DecoderException(e, DecoderException.WRONG_START_BIT_EXCEPTION_LEVEL, "CS_DEC_0002");
        }
    }

    /**
     * This method uses the <code>decode</code> method to decode and then converts to string <code>toString</code>.
     * 
     * @param rawData
     *            is the byte array to convert
     * @return <b>String</b>
     * @throws DecoderException
     *             from super method
     */
    protected String decodeString(byte[] rawData) throws DecoderException {
        return decode(rawData).toString();
    }
}
