package com.ibm.ediag.cs.decoder.impl;

/**
 * Client decoder calling KWP2K3F message decoder
 */
public class KWP2K3FClientDecoder extends StdClientDecoder {

    /**
     * Wraps a Kwp2K3FDecoder; the inherited setEncoding passes the same encoding on to it.
     */
    public KWP2K3FClientDecoder() {
        super();
        setDefaultDecoder(new Kwp2K3FDecoder());
    }
}
