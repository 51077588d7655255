package com.ibm.ediag.cs.decoder.impl;

/**
 * Client decoder using a KWP2K2Bytes1StatusDecoder as default decoder.
 */

public class KWP2K2Bytes1StatusClientDecoder extends StdClientDecoder {

    /**
     * Constructor
     */
    public KWP2K2Bytes1StatusClientDecoder() {
      super();
      // All decoding is handed to the KWP2K2Bytes1StatusDecoder set here.
      setDefaultDecoder(new KWP2K2Bytes1StatusDecoder());
    }

}
