/*
 * Wraps Uds3Bytes1StatusDecoder so StdClientDecoder can match the configured DTC, status and
 * failure mode.
 */
package com.ibm.ediag.cs.decoder.impl;

public class Uds3Bytes1StatusClientDecoder extends StdClientDecoder {

    public Uds3Bytes1StatusClientDecoder() {
        super();
        setDefaultDecoder(new Uds3Bytes1StatusDecoder());
    }

}
