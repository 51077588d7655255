package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.Iterator;
import java.util.List;

/**
 * Decoder returning a hexadecimal dump of a frame.
 */
public class RawFrameDecoder extends StdMessageDecoder {

    /**
     * Constructor of the <code>RawFrameDecoder</code>.
     */
    public RawFrameDecoder() {
        super("RAW_FRAME");
    }

    /**
     * Decode type.
     * 
     * @return int is the decode constant
     */
    public int getDecodingType() {
        return EDiagTypes.STRING_TYPE;
    }

    /**
     * Decodes the frame and returns a raw hexadecimal dump of the frame.
     * 
     * @param messageAnswers
     *            sets the messageAnswers of the message
     * @param position
     *            is the messages position (not used by this decoder)
     * @return the message answers joined by spaces, or null if there are none
     * @throws DecoderException
     *             if the decoding fails
     */
    public Object decode(List messageAnswers, int position) throws DecoderException {
        // Each answer is followed by a space, so a non-empty result ends with a trailing space.
        StringBuffer dump = new StringBuffer();
        if (messageAnswers != null) {
            Iterator iter = messageAnswers.iterator();
            while (iter.hasNext()) {
                dump.append((String) iter.next());
                dump.append(" ");
            }
            return dump.toString();
        }
        // Null only when the list itself is null; an empty list gives an empty string.
        return null;
    }

    /** Not used, because this decoder returns the raw frame dump */
    protected Object decode(byte[] rawData) throws DecoderException {
        return null;
    }

}
