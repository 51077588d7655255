package com.ibm.ediag.cs.decoder.api;

import java.util.List;

/**
 * @interface IDecoder
 *            <p>
 *            Basic interface for decoders
 *            </p>
 * 
 */
public interface IDecoder
{
    /**
     * Transform a byte array reçeived from the car into a text using brands strategy.
     * @param pData the byte array received from the car
     * @return the text representing the decoded byte array
     * @throws DecoderException if the decoding fails
     */
    String decodeString (final List<Byte> pData) throws DecoderException;

    /**
     * Decode a raw value. The decoded value is a VCP. It can be a Number, a Boolean, a String ...
     * 
     * @param pInputStream
     *            a list of raw byte
     * @return the VCP value as a Object
     * @throws DecoderException if the decoding fails
     */
    Object decode (final List<Byte> pInputStream) throws DecoderException;

    /**
     * Extract the raw data from the raw frame response
     * in the case of Unformated Frame Encoding(Dataliste Remap).
     * in the case of standard decoding (Data List etc...), the return value is a null pointer
     * 
     * @param pRawValue the raw frame response
     * @param pReportID the ID of the report to extract
     * @return the report data byte array
     * @throws DecoderException if the extraction fails
     */
    byte[] extractRawValue(final List<Byte> pRawValue, final int pReportID) throws DecoderException;

    /**
     * Give decoding type.
     * 
     * @return decoding type (VCP.VCPConstant.ISO15031_5 or VCP.VCPConstant.KWP2000_3F or VCP.VCPConstant.NON_ENCODED ...)
     */
    int getDecodingType ();

    /**
     * get the translation flag
     * 
     * @return true if is need a title translation
     */
    boolean isNeedTranslation ();
}
