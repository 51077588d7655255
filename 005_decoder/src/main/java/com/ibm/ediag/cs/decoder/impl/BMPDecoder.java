package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.Map;

/**
 * This Decoder allows to apply a bit mask on an input Bitmap.
 * <ul>
 * <li>The mask is applied by a bit to bit 'and' calculation on the payload</li>
 * <li><b>Warning</b> : The length of the response <b>must</b> be same as length
 * of the mask.</li>
 * <li>The mask is read from the "mask" encoding parameter; without a mask the
 * payload is kept as is.</li>
 * <li>The result is rendered with the configured size.</li>
 * </ul>
 */
public class BMPDecoder extends StdMessageDecoder {


  /**
   * Mask of the decoder
   */
  private String mask;

  /**
   * Constructor
   */
  public BMPDecoder() {
    super("BMP");
  }

  /**
   * Constructor for subclasses with a decoder name.
   */
  protected BMPDecoder(String pDecoderName) {
    super(pDecoderName);
  }

  /**
   * @return int the decoding type, MessageDecoder.String_DECODER or
   *         MessageDecoder.Number_DECODER
   */
  public int getDecodingType() {
    return EDiagTypes.STRING_TYPE;
  }

  /**
   * @return the bit mask
   */
  public String getMask() {
    return mask;
  }
  
  /**
   * Apply a bit to bit 'and' operation between the mask and the input
   * 
   * @param pInput
   *        the bitmap to be masked
   * @return the modified bitmap
   * @throws DecoderException
   *         if the mask and the input lengths differ
   */
  private byte[] applyMask(byte[] pInput) throws DecoderException {
    byte[] output = pInput;
    // No mask configured -> No operation to perform
    if (getMask() == null) {
      return output;
    }
    // The mask is a hex string, turned into bytes so it can be compared byte by byte with the
    // input.
    byte[] mask = ByteConverter.string2ByteArray(getMask());
    // Check if input length is same as mask length
    if (mask.length != output.length) {
      String[] params = { getMask(), ByteConverter.byteArray2String(output) };
      DecoderException e = new DecoderException(DecoderException.INCOMPATIBLE_MASK_EXCEPTION_LEVEL,
          "CS_DEC_0004", params);
      throw e;
    }
    // Bit to bit 'and' operation (in the input array)
    for (int i = 0; i < mask.length; i++) {
      // The input array is changed in place and returned, so the caller's buffer holds the masked
      // bytes afterwards.
      output[i] = (byte) (output[i] & mask[i]);
    }
    return output;
  }

  /*
   * <p><strong>Carefull ? </strong> pay attention that the mask param must be
   * named "mask".</p>
   */
  public void setEncoding(Map pParameters) throws DecoderException {
    // set encoding in super
    super.setEncoding(pParameters);
    // set the mask
    String maskProvided = (String) pParameters.get("mask");
    // A missing "mask" key sets the mask to null, which turns masking off and overwrites any mask
    // set before.
    setMask(maskProvided);
  }

  /**
   * Set the bit mask
   * 
   * @param pMask
   */
  private void setMask(String pMask) {
    mask = pMask;
  }

  /**
   * @see com.ibm.ediag.cs.decoder.impl.StdMessageDecoder#decode(byte[])
   */
  protected Object decode(byte[] pBuf) throws DecoderException {
    try {
      // Output is rendered with the configured size.
      return ByteConverter.byteArray2String(applyMask(pBuf), getSize());
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new DecoderException(e, DecoderException.WRONG_START_BIT_EXCEPTION_LEVEL, "CS_DEC_0002");
    } catch (NullPointerException e) {
      throw new DecoderException(e, DecoderException.WRONG_START_BIT_EXCEPTION_LEVEL, "CS_DEC_0002");
    }
  }
}
