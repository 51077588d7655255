package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcCodeBean;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decoder for PSA2 DTC response messages.
 */
public final class Psa2Decoder extends StdDefaultDecoder {
    /**
     * Internally used constructor.
     */
    public Psa2Decoder() {
        super("PSA2");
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

        // A null list is rejected with CS_DEC_0007; null entries inside the list are not checked.
        if (messageData == null) {
            throw new DecoderException(DecoderException.READ_STATUS_EXCEPTION_LEVEL, "CS_DEC_0007");
        }
        byte[] byteArray;
        DtcCodeBean dtcCodeBean;
        List messageDataByteList = new ArrayList(10);
        byte[] rawData;
        int length;

        Iterator iterator = messageData.iterator();
        while (iterator.hasNext()) {
            String message = (String) iterator.next();
            byteArray = ByteConverter.string2ByteArray(message);
            length = byteArray.length;
            // begin from second position
            final byte[] data = ByteUtility.getBytes(byteArray, 1, length);
            if (data[0] == 0x7f) {
                // negative responses are skipped
                continue;
            }
            // Only 0x33 answers are decoded; any other value throws CS_DEC_0017 with the decoder
            // type and message.
            if (data[0] != 0x33) {
                Object[] params = { this.getDecoderType(), message };
                throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0017", params);
            }
            // each record holds 2 DTC bytes followed by the parameter bytes
            final int offset = 1;
            // Record stride is 2 DTC bytes plus the parameter bytes.
            final int recordLength = 2 + getNumberParameterBytes();
            // The record count uses the full answer length with a start offset of 1, e.g. a
            // 10-byte answer with stride 3 gives (10 - 1) / 3 = 3 records.
            final int numDTCRecords = (length - offset) / recordLength;
            rawData = new byte[3];
            for (int i = 0; i < numDTCRecords; i++) {
                // Copies three bytes from each record start, so each copy reaches one byte past
                // the two DTC bytes.
                System.arraycopy(data, offset + i * recordLength, rawData, 0, 3);
                // Every bean from this answer receives the same three-byte buffer instance.
                dtcCodeBean = new DtcCodeBean(rawData);
                messageDataByteList.add(dtcCodeBean);
            }
        }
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
     * Returns the decoding type.
     * 
     * @return int is the decode constant
     */
    public int getDecodingType() {
        // Constant type VOID_TYPE, as the result is always a list of DTC beans.
        return EDiagTypes.VOID_TYPE;
    }

}
