package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.csw.lexical.util.TypeConvertor;

/**
 * Decoder for messages representing a signed number.
 */
public final class SNMDecoder extends UNMDecoder {
    /**
     * Internally used constructor.
     */
    public SNMDecoder() {
        // Signed variant of UNMDecoder that reads the bytes as two's complement.
        super("SNM");
    }

    /**
     * Decodes the passed byte array and returns a value of the type double.<br>
     * This implementation returns a Double object.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return the decoded Number value
     */
    protected Object decode(byte[] rawData) {
        double out = 0.0;

        // An empty array yields just the offset.
        if (rawData.length == 0) {
            // empty data decodes to the offset
            return new Double(Float.MAX_VALUE * 0.0f + getOffset());
        }

        for (int i = 0; i < rawData.length; i++) {
            out = out * 256 + TypeConvertor.unsignedByte(rawData[i]);
        }

        // if it's negative, we have to convert it (two's complement)
        if (rawData[0] < 0) {
            out -= Math.pow(256, rawData.length);
        }

        // Factor and offset are applied after the sign correction.
        return new Double(out * getFactor() + getOffset());
    }
}
