package com.ibm.ediag.cs.decoder.impl;

/**
 * Client decoder using a CarBodyDecoder as default decoder.
 */
public class CarBodyClientDecoder extends StdClientDecoder {

  /**
   * Constructor
   */
  public CarBodyClientDecoder() {
    super();
    // All decoding is handed to the CarBodyDecoder set here.
    setDefaultDecoder(new CarBodyDecoder());
  }

}
