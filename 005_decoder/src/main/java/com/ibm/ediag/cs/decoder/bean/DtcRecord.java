package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;

/**
 * This class represents a Diagnostic Trouble Code (DTC) and its status, built
 * from raw bytes.
 */
public class DtcRecord extends AbstractDtcRecord {
  /**
   * Prevent use of this constructor.
   */
  protected DtcRecord() {
    super();
  }

  /**
   * Create an DtcRecord from 4 raw byte values.
   * 
   * @param pBytes
   *        the first 3 bytes hold the DTC code; if pCoded, the first byte
   *        also tells whether the code starts with P, C, B or U, otherwise
   *        the 3 bytes are rendered as plain hex. The fourth byte is a status
   *        byte
   * @param pCoded
   *        tells if the DTC is coded in the 3 first bytes
   * @throws DecoderException
   *         declared for subclasses
   */
  public DtcRecord(byte[] pBytes, boolean pCoded) throws DecoderException {
    super();
    setRawValue(ByteConverter.byteArray2String(pBytes));
    // pBytes must hold at least 4 bytes: the status is always read from pBytes[3] at the end.
    if (pCoded) {
      // formatDtc reads only the first 3 bytes; the fourth is used for the status alone.
      setCode(formatDtc(pBytes, pCoded));
    } else {
      // Plain form, e.g. bytes 01 0A 0C give "010A0C".
      setCode(new StringBuffer(byteToHex(pBytes[0])).append(
          byteToHex(pBytes[1])).append(byteToHex(pBytes[2])).toString());
    }
    // Keep only bits 0 and 3 of the status byte : Absent, Permanent or Fugitive
    setStatusByte((byte) (pBytes[3] & 9));
  }

  /**
   * Format a byte to 2 hex digit
   * 
   * @param pIn
   *        the byte to format
   * @return a string containing 2 hex digit
   */
  private String byteToHex(byte pIn) {
    char[] newChars = new char[2];
    // The shift sign-extends negative bytes, so the mask keeps only the high nibble: 0xA5 gives
    // 'A' then '5'.
    newChars[0] = toHexDigit((byte) ((pIn >> 4) & 0xF));
    newChars[1] = toHexDigit((byte) (pIn & 0xF));
    return new String(newChars);
  }

  /**
   * Format a DTC array to a displyable string Depending of the coded
   * indicator, first char is interpreted as P<br>
   * Example coded format : P000524<br>
   * Example not coded format : 010A0C
   */
  private String formatDtc(byte[] pIn, boolean codedIndicator) {
    // Coded form is 3 header chars plus 4 hex digits, e.g. 0x00 0x05 0x24 gives "P000524".
    return formatDtcHeader(pIn, codedIndicator)
        + formatSecondByte(pIn) + formatThirdByte(pIn);
  }

  /**
   * Format the first byte of a DTC Example coded format : P00 Example not
   * coded format : 01
   */
  private String formatDtcHeader(byte[] pIn, boolean codedIndicator) {
    char[] newChars = new char[3];
    String newString = null;
    if (codedIndicator) {
      // Low nibble of the first byte is the third char; bits 4-5 give the second char, so it is
      // always 0 to 3.
      newChars[2] = toHexDigit((byte) (pIn[0] & 0x0F));
      newChars[1] = toHexDigit((byte) ((pIn[0] & 0x30) >> 4));
      // The top 2 bits pick the letter: 0x00 gives P, 0x40 C, 0x80 B, 0xC0 U. The mask keeps the
      // value in 0..3, so the default branch is never reached.
      switch ((pIn[0] >> 6) & 3) {
        case 0:
          newChars[0] = 'P';
          break;
        case 1:
          newChars[0] = 'C';
          break;
        case 2:
          newChars[0] = 'B';
          break;
        case 3:
          newChars[0] = 'U';
          break;
        default:
          newChars[0] = 'X';
      }
      newString = new String(newChars);
    } else {
      char[] hexHeaderChar = new char[2];
      // Same high/low nibble split as byteToHex, so a negative byte still gives two hex digits.
      hexHeaderChar[0] = toHexDigit((byte) ((pIn[0] >> 4) & 0xF));
      hexHeaderChar[1] = toHexDigit((byte) (pIn[0] & 0xF));
      newString = new String(hexHeaderChar);
    }
    return newString;
  }

  /**
   * Format the third byte of a DTC as 2 hex digits
   */
  private String formatThirdByte(byte[] pIn) {
    char[] newChars = new char[2];
    newChars[0] = toHexDigit((byte) ((pIn[2] >> 4) & 0xF));
    newChars[1] = toHexDigit((byte) (pIn[2] & 0xF));
    return new String(newChars);
  }

  /**
   * Format the second byte of a DTC as 2 hex digits
   */
  private String formatSecondByte(byte[] pIn) {
    char[] newChars = new char[2];
    newChars[0] = toHexDigit((byte) ((pIn[1] >> 4) & 0xF));
    newChars[1] = toHexDigit((byte) (pIn[1] & 0xF));
    return new String(newChars);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.ediag.cs.decoder.bean.AbstractDtcRecord#getHexByte(int)
   */
  public String getHexByte(int pIndex) {
    // Can not be done for this DTC Format
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.ediag.cs.decoder.bean.AbstractDtcRecord#isPermanent()
   */
  public boolean isPermanent() throws DecoderException {
    // The constructor keeps only bits 0 and 3, so the status is 0, 1, 8 or 9; both bits set (9)
    // means permanent.
    if ((this.getStatusByte() & 0x0F) == 0x09) {
      return true;
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.ediag.cs.decoder.bean.AbstractDtcRecord#isUdsFugitive()
   */
  public boolean isUdsFugitive() throws DecoderException {
    // Only bit 3 set (8) means UDS fugitive.
    if ((this.getStatusByte() & 0x0F) == 0x08) {
      return true;
    }
    return false;
  }

  /**
   * @return true if the status says it is absent
   */
  public boolean isAbsent() {
    // Neither bit set means absent; the remaining value 1 reads as fugitive in getStatusCode.
    if ((this.getStatusByte() & 0x0F) == 0) {
      return true;
    }
    return false;
  }
}
