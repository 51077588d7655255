package com.ibm.ediag.cs.decoder.impl;

/** Decoder of type LOG. */
public final class LOGDecoder extends BMPDecoder {
    /** Internally used constructor. */
    public LOGDecoder() {
        // Inherits all decoding from BMPDecoder and only sets the type name LOG.
        super("LOG");
    }
}
