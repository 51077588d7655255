package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.api.DecoderParameterConstant;
import com.ibm.ediag.cs.decoder.api.IDecoder;
import com.ibm.ediag.cs.decoder.api.IDictionaryAccess;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.StringConverter;

import java.util.List;
import java.util.Map;

/**
 * Base class for all decoder. A decoder is a more sophisticated object which
 * processes values and return a human readable value.
 * 
 */
public abstract class AbstractDecoder implements IDecoder,
    DecoderParameterConstant {

  private String decoderType;

  /** the dictionary holder */
  private IDictionaryAccess dictionary;

  /** the dictionary id */
  private String dictionaryId;

  private String additionalDictionaryId;

  /** translate the message after the decoding */
  private boolean needTranslation = false;

  /**
   * Constructor : attributes a type to the decoder
   * 
   * @param pDecoderType
   *        the type of the decoder
   */
  public AbstractDecoder(String pDecoderType) {
    super();
    decoderType = pDecoderType;
  }

  /**
   * Default constructor
   */
  public AbstractDecoder() {
    super();
  }

  /**
   * Constructor : attributes a type to the decoder and the dictionary
   * 
   * @param pDecoderType
   *        the type of the decoder
   * @param pDictionary
   *        the dictionary
   * @param pDictionaryId
   *        the dictionary id
   */
  public AbstractDecoder(String pDecoderType, IDictionaryAccess pDictionary,
      String pDictionaryId) {
    super();
    decoderType = pDecoderType;
    this.dictionary = pDictionary;
    this.dictionaryId = pDictionaryId;
  }

  /**
   * @see com.ibm.ediag.cs.decoder.api.IDecoder#decodeString(java.util.List)
   */
  public String decodeString(List pPayload) throws DecoderException {
    // A null result is turned into an exception, not a null string, so callers never get null from
    // this method.
    Object result = decode(pPayload);
    if (result != null) {
      // The decoding type chooses how StringConverter renders the result.
      return StringConverter.toString(result, getDecodingType());
    } else {
      DecoderException exception = new DecoderException(DecoderException.INVALID_VCP_VALUE_EXCEPTION_LEVEL,
          "CS_DEC_0001");
      exception.log(this, 0);
      throw exception;
    }
  }

  /**
   * @see com.ibm.ediag.cs.decoder.api.IDecoder#decode(java.util.List)
   */
  public Object decode(List pPayload) throws DecoderException {
    // A null or empty list is rejected here, before decode(List, int) runs, so subclasses may
    // assume index 0 exists.
    if (pPayload == null || pPayload.isEmpty()) {
      DecoderException exception = new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL,
          "CS_DEC_0013");
      exception.log(this, 0);
      throw exception;
    } else {
      // Only the first entry of the list is decoded; later entries are ignored here.
      return decode(pPayload, 0);
    }
  }

  /**
   * Indexed version of decode
   * 
   * @param pPayload
   *        list of strings containing list of values
   * @param pindex
   *        index of the string to be decoded as hexadecimal value
   * @return the extracted message
   */
  public abstract Object decode(List pPayload, int pindex)
      throws DecoderException;

  /**
   * Indexed version of extractRawValue.
   * 
   * @param pPayload
   *        list of strings containing list of values
   * @param pindex
   *        index of the string to build an array from
   * @return return an array of byte containing only the proper bytes
   * @exception DecoderException
   *            occurs If the value can't be extracted
   */
  public abstract byte[] extractRawValue(List pPayload, int pindex)
      throws DecoderException;

  /**
   * Transform a ASCII message to an byte array
   * 
   * @param pValue
   *        the message to transform
   * @return a byte array with the valid value
   * @exception DecoderException
   *            occurs If the message can't be extracted
   */
  protected abstract byte[] extract(String pValue) throws DecoderException;

  /**
   * translate the scaled value of the bytes to the user value
   * 
   * @param pValue
   *        The value of extracted message
   * @return tranlated value
   */
  protected String translate(byte[] pValue, float pSize)
      throws DecoderException {
    // The scaled value is turned into its string form first, so the dictionary is looked up by
    // that text.
    String trValue = ByteConverter.byteArray2String(pValue, pSize);
    return translate(trValue);
  }

  /**
   * Translate the decimal representation of a message
   * 
   * @param pValue
   *        The value of extracted message
   * @return tranlated value
   */
  protected String translate(String pValue) {
    // Returns null when no dictionary id is set; getDictionary() must not be null when the id is
    // set.
    if (getDictionaryId() != null) {
      return getDictionary().getDictionaryValue(getDictionaryId(), pValue);
    } else {
      return null;
    }
  }

  /**
   * Decodes a raw byte message.
   */
  protected abstract Object decode(byte[] pBuf) throws DecoderException;

  /**
   * Returns the decoderName.
   */
  public String getDecoderName() {
    return decoderType;
  }

  /**
   * Subclasses read their own settings from the map, e.g. BMPDecoder reads "mask".
   */
  public abstract void setEncoding(Map pParams) throws DecoderException;

  public abstract int getDecodingType();

  public IDictionaryAccess getDictionary() {
    return dictionary;
  }

  public String getDictionaryId() {
    return dictionaryId;
  }

  /**
   * @param pDictionaryId
   *        The dictionaryId to set.
   */
  public void setDictionaryId(String pDictionaryId) {
    this.dictionaryId = pDictionaryId;
  }

  public void setDictionary(IDictionaryAccess pDictionary) {
    this.dictionary = pDictionary;
  }

  public String getDecoderType() {
    return decoderType;
  }

  public void setDecoderType(String pDecoderType) {
    decoderType = pDecoderType;
  }

  /**
   * @return Returns the needTranslation.
   */
  public boolean isNeedTranslation() {
    return needTranslation;
  }

  /**
   * @param pNeedTranslation
   *        The needTranslation to set.
   */
  public void setNeedTranslation(boolean pNeedTranslation) {
    this.needTranslation = pNeedTranslation;
  }

  public void setAdditionalDicoID(String pId) {
    this.additionalDictionaryId = pId;

  }

  protected String getAdditionalDicoID() {
    return this.additionalDictionaryId;
  }
}
