package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcSubtypeBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder for KWP2K3F DTC response messages.
 */
public final class Kwp2K3FDecoder extends StdDefaultDecoder {
    /**
     * Internally used constructor.
     */
    public Kwp2K3FDecoder() {
        super("KWP2K3F");
    }

    /**
     * This method decode this decoder type.
     * 
     * @param messageData
     *            List with the messagesAnswers, which has to be decoded
     * @return the list of decoded DTC beans
     * @throws DecoderException
     *             if the decoding fails
     */
    public Object decode(List messageData) throws DecoderException {
        // Decodes every answer string into DTC beans; negative responses are skipped, any other
        // unexpected service byte fails the whole call.
        DtcSubtypeBean bean;
        byte[] byteArray;
        List messageDataByteList = new ArrayList(10);
        byte[] dataBytes = null;

        Iterator iterator = messageData.iterator();
        while (iterator.hasNext()) {
            String message = (String) iterator.next();
            // The first byte of each answer is dropped, so data[0] is the service byte.
            byteArray = ByteConverter.string2ByteArray(message);
            int length = byteArray.length;

            // begin from second position
            final byte[] data = ByteUtility.getBytes(byteArray, 1, length);
            if (data[0] == 0x7f) {
                // negative responses are skipped
                continue;
            }
            // Only 0x57 answers are decoded; any other value throws CS_DEC_0017 with the decoder
            // type and the offending message.
            if (data[0] != 0x57) {
                Object[] params = { this.getDecoderType(), message };
                throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0017", params);
            }
            // each record holds 2 DTC bytes followed by the parameter bytes
            final int offset = 2;
            // Record stride is 2 DTC bytes plus the parameter bytes, e.g. 2 + 1 = 3 with the
            // default of one parameter byte.
            int recordLength = 2 + getNumberParameterBytes();
            // Uses the full answer length, not the trimmed data length, so with a 9-byte answer
            // and stride 3 this gives (9 - 2) / 3 = 2 records.
            int numberOfDTCRecords = (length - offset) / recordLength;
            dataBytes = new byte[2];
            for (int i = 0; i < numberOfDTCRecords; i++) {
                // Only the two DTC bytes of each record are copied; the parameter bytes are
                // skipped by the stride.
                System.arraycopy(data, offset + i * recordLength, dataBytes, 0, 2);
                // The same two-byte buffer is handed to every bean in this answer.
                bean = new DtcSubtypeBean(dataBytes);
                messageDataByteList.add(bean);
            }
        }
        // Empty when every answer was a negative response or held no full record.
        return messageDataByteList;
    }

    /** Not used, because this decoder returns always a list of DTC. */
    protected String decodeString(byte[] data) throws DecoderException {
        return null;
    }

    /** Not used, because this decoder returns always a list of DTC. */
    protected Object decode(byte[] rawData) throws DecoderException {
        return null;
    }

    /**
     * Constant decoding type VOID_TYPE, as this decoder always yields a list of DTC beans.
     */
    public int getDecodingType() {
        return EDiagTypes.VOID_TYPE;
    }

}
