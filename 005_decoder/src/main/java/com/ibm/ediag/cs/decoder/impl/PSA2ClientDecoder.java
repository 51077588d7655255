/*
 * Wires in a Psa2Decoder, which StdClientDecoder needs before setEncoding or decode.
 */
package com.ibm.ediag.cs.decoder.impl;

public class PSA2ClientDecoder extends StdClientDecoder {

    public PSA2ClientDecoder() {
        super();
        setDefaultDecoder(new Psa2Decoder());
    }

}
