package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The standard implementation for each message decoder.
 * <p>
 * This class is just the base class for more specific decoders, which perform the real decoding!
 */
public abstract class StdMessageDecoder extends AbstractDecoder {
    /** The start positions of the value in the message. */
    private float[] position;

    /** The size of the value in the message. */
    private float size;

    /**
     * Definition if the bytes of the extracted byte array might be swapped. It's equivalent to Intel
     * byte order.
     */
    private boolean intelByteOrder;

    /** The unit used for translating to messages. */
    private String unit = "";

    /**
     * The flag if only one value is generated.<br>
     * Default for non-stateful message result.
     */
    private boolean singularResult = false;

    /**
     * Creates a decoder of the given type.<br>
     * Internally used constructor.
     * 
     * @param decoderType
     *            is the type of the decoder
     */
    public StdMessageDecoder(String decoderType) {
        super(decoderType);
    }

    /**
     * Creates a simple decoder for a property of an object.<br>
     * Internally used constructor.
     * 
     * @param decoderType
     *            is the type of the decoder
     * @param size
     *            sets the size of the value
     * @param position
     *            sets the position of the value
     */
    public StdMessageDecoder(String decoderType, float size, float position) {
        // This convenience constructor sets a single start position and big-endian order.
        super(decoderType);
        this.size = size;
        this.position = new float[1];
        this.position[0] = position;
        intelByteOrder = false;
    }

    /**
     * Returns the start position of the byte array.
     * 
     * @return the start position of the byte array in the byte sequence
     */
    public float[] getPosition() {
        return position;
    }

    /**
     * Returns the byte size of the needed byte array for this decoder.
     * 
     * @return the byte size of the needed byte array for this decoder
     */
    public float getSize() {
        return size;
    }

    /**
     * Returns the flag defining the byte order of the byte array.
     * 
     * @return the flag if the byte order of the byte array is Intel (=little endian)
     */
    public boolean isIsIntelByteOrder() {
        return intelByteOrder;
    }

    /**
     * Defines the flag defining the byte order of the byte array.
     * 
     * @param intelByteOrder
     *            the Intel flag of the byte array
     */
    public void setIsIntelByteOrder(boolean intelByteOrder) {
        this.intelByteOrder = intelByteOrder;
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
        sb.append(this.getSize());
        sb.append(',');
        // Prints the array reference, not the position values.
        sb.append(this.getPosition());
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
        String byteOrder;
        String sizeValue;
        String positionValue;

        if (messageFormat == null) {
            throw new DecoderException(DecoderException.ERROR_NULL_ENCODING_LEVEL, "CS_DEC_0010");
        }
        // A missing unit is stored as an empty string, so decodeString never appends "null".
        this.setUnit((String) messageFormat.get("unit"));

        // getting position and size values
        sizeValue = (String) messageFormat.get("size");
        positionValue = (String) messageFormat.get("position");

        // Position must not be blank and size must be present; either failure gives CS_DEC_0008.
        if (positionValue == null || sizeValue == null || positionValue.trim().length() <= 0) {
            throw new DecoderException(DecoderException.CANNOT_DEFINE_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0008");
        }
        try {
            this.setSize(Float.parseFloat(sizeValue));

            // Several positions may be listed separated by semicolons, e.g. "3;7" gives {3.0,
            // 7.0}.
            StringTokenizer positionTokenizer = new StringTokenizer(positionValue, ";");
            this.position = new float[positionTokenizer.countTokens()];
            for (int i = 0; i < this.position.length; i++) {
                this.position[i] = Float.parseFloat(positionTokenizer.nextToken());
            }
        }
        catch (Throwable e) {
            // Any parse failure, including a bad float, is mapped to CS_DEC_0008.
            throw new DecoderException(e, DecoderException.CANNOT_DEFINE_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0008");
        }

        // getting byte order value
        byteOrder = (String) messageFormat.get("isIntelByteOrder");
        // Only the exact lowercase "true" selects little-endian order.
        if (byteOrder != null && byteOrder.equals("true")) {
            setIsIntelByteOrder(true);
        }
        else {
            setIsIntelByteOrder(false);
        }
    }

    /**
     * Defines the position of the <code>StdMessageDecoder</code>.
     * 
     * @param position
     *            is the position of the <code>StdMessageDecoder</code>
     */
    public void setPosition(float position) {
        this.position = new float[1];
        this.position[0] = position;
    }

    /**
     * Defines the position of the <code>StdMessageDecoder</code>.
     * 
     * @param position
     *            is the position of the <code>StdMessageDecoder</code>
     */
    public void setPosition(float[] position) {
        this.position = position;
    }

    /**
     * Defines the size of the <code>StdMessageDecoder</code>.
     * 
     * @param size
     *            is size of the <code>StdMessageDecoder</code>
     */
    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Extracts the raw byte array relevant for this decoder from the hexadecimal string of a
     * message.<br>
     * This implementation converts the hex string into a byte array and extracts the bytes defined
     * by <code>position</code> and <code>size</code> of the decoder.
     * 
     * @param message
     *            sets the message represented as hex string
     * @return the extracted byte array
     * @throws DecoderException
     *             if the extraction fails
     */
    protected byte[] extract(String message) throws DecoderException {
        try {
            // Only the first position is used for extraction; any others are kept but not read
            // here.
            return ByteUtility.getBytes(ByteConverter.string2ByteArray(message), this.getPosition()[0],
                    this.getSize());
        }
        catch (Throwable e) {
            // The error message shows the first position, the size and the source message.
            String[] params = { String.valueOf(position[0]), String.valueOf(size), message };
            throw new DecoderException(e, DecoderException.EXTRACT_EXCEPTION_LEVEL, "CS_DEC_0011", params);
        }

    }

    /**
     * Extracts the raw byte array relevant for this decoder from the hexadecimal string of a
     * message.<br>
     * This implementation calls <code>extract(List, int)</code>.
     * 
     * @param messageAnswers
     *            sets the message answers of the message as hex string list
     * @param position
     *            is the position inside the message answers list
     * @return the extracted byte array
     * @throws DecoderException
     *             if the extraction fails
     */
    public byte[] extractRawValue(List messageAnswers, int position) throws DecoderException {
        return this.extract(messageAnswers, position);
    }

    /**
     * Extract the byte array of the message byte out of the hex byte list.
     * 
     * @param messageData
     *            list of hex byte message values
     * @param position
     *            position of the byte to extract in the message list
     * @return byte[] of the message value
     */
    protected byte[] extract(List messageData, int position) throws DecoderException {
        // The position argument selects an answer in the list, not a byte within it.
        return this.extract((String) messageData.get(position));
    }

    /**
     * Returns a reversed copy, leaving the input array unchanged.
     */
    private byte[] reverseBytes(byte[] rawData) {
        int length = rawData.length;
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            out[i] = rawData[length - 1 - i];
        }

        return out;
    }

    /**
     * Decodes the passed byte array and returns an object.<br>
     * This implementation calls methods <code>reverseBytes</code> and <code>decode</code>.
     * 
     * @param messageAnswers
     *            sets the message answers of the message as hex string list
     * @param position
     *            sets the messagesPosition of the message data
     * @return the decoded object
     * @throws DecoderException
     *             if the decoding fails
     */
    public Object decode(List messageAnswers, int position) throws DecoderException {
        // Reset on every call; it ends up false only when no translation was found.
        this.setNeedTranslation(true);
        Object messageValue = null;
        byte[] rawData = this.extract(messageAnswers, position);
        if (this.intelByteOrder) {
            // The bytes are reversed before translation and decoding, so both see big-endian
            // order.
            rawData = this.reverseBytes(rawData);
        }
        String translation = null;
        if (this.getDictionary() != null) {
            // A raw-byte translation takes priority and marks the result singular.
            translation = this.translate(rawData, this.getSize());
        }
        if (translation == null) {
            this.setIsSingularResult(false);
            messageValue = this.decode(rawData);
            if (messageValue == null) {
                // A subclass returning null is reported as CS_DEC_0001.
                throw new DecoderException(DecoderException.INVALID_VCP_VALUE_EXCEPTION_LEVEL, "CS_DEC_0001");
            }
            // translate message
            if (this.getDictionary() != null) {
                // Otherwise the decoded value's text is looked up again in the dictionary.
                translation = translate(messageValue.toString());
                this.setIsSingularResult(translation != null);
            }
        }
        else {
            this.setIsSingularResult(true);
        }
        if (translation == null) {
            this.setNeedTranslation(false);
            return messageValue;
        }
        else {
            return translation;
        }
    }

    /**
     * @return Returns the singularResult.
     */
    public boolean isSingularResult() {
        return this.singularResult;
    }

    /**
     * @param singularResult
     *            The singularResult to set.
     */
    public void setIsSingularResult(boolean singularResult) {
        this.singularResult = singularResult;
    }

    /**
     * Provides the unit of the decoder.
     * 
     * @return unit
     */
    public String getUnit() {
        return this.unit;
    }

    /**
     * Set the unit of the decoder.
     * 
     * @param unit
     *            is the unit of the decoder
     */
    public void setUnit(String unit) {
        if (unit != null) {
            this.unit = unit;
        }
        else {
            this.unit = "";
        }
    }

    /**
     * Decodes the passed byte array and returns a not formatted string.<br>
     * Units are added to the string.
     * 
     * @param messageAnswers
     *            sets the messageAnswers of the message as hex string list
     * @return the not formatted decoded string
     * @throws DecoderException
     *             if the decoding fails
     */
    public String decodeString(List messageAnswers) throws DecoderException {
        String text = super.decodeString(messageAnswers);
        if (this.isSingularResult()) {
            return text;
        }
        // The unit is appended only to computed values, never to translated text.
        return new StringBuffer(String.valueOf(text)).append(this.getUnit()).toString();

    }

}
