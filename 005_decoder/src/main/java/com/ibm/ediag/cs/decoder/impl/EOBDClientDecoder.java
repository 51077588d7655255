package com.ibm.ediag.cs.decoder.impl;

/**
 * Client decoder using an EOBDDecoder as default decoder.
 */
public class EOBDClientDecoder extends StdClientDecoder {

  /**
   * Constructor
   */
  public EOBDClientDecoder() {
    super();
    // All decoding is handed to the EOBDDecoder set here.
    setDefaultDecoder(new EOBDDecoder());
  }

}
