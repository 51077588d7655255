package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StringUtility;

/**
 * @class DtcCodeBean
 *        <p>
 *        This class represents the data for a DTC encoded with 2 bytes (ISO15031-5)
 *        </p>
 * 
 */
public class DtcCodeBean extends AbstractDtcRecord
{
	/**
	 * Empty constructor
	 */
    protected DtcCodeBean ()
    {
    	//Nothing to do
    }
    /**
     * constructor from a byte array. This array is parsed to create the data.
     * 
     * @param pBytes
     *            the byte array containing the value of the DTC
     * @throws DecoderException
     */
    public DtcCodeBean (final byte[] pBytes) throws DecoderException
    {
        byte firstByte = 0;

        // The raw value is stored before the length check, so even a short array keeps its text
        // form.
        setRawValue(ByteConverter.byteArray2String(pBytes));

        // Arrays shorter than 3 bytes leave code and status unset; only the raw value is kept.
        if (pBytes.length >= 3)
        {
            firstByte = pBytes[0];
            setCode (buildCode (pBytes));
            // Status is bits 4 and 5 of the first byte, giving 0 to 3; for example 0x1A gives 1,
            // which isPermanent treats as permanent.
            setStatusByte ((byte) (((byte) (firstByte >> 4)) & 3));
        }
    }

    /**
     * This method builds the code from the data (low nibble of the first byte + the second byte)
     * 
     * @param pArray
     *            the byte array containing the data
     * @return the printed code of the DTC
     */
    private String buildCode (final byte[] pArray)
    {
        // The code is three hex digits: low nibble of byte 0 then both nibbles of byte 1, so
        // {0x1A, 0x23, ..} gives "A23".
        final StringBuffer buffer = new StringBuffer (String.valueOf(getFirstDigit (pArray)));

        buffer.append (getLastDigits (pArray));


        return buffer.toString ();
    }

    /**
     * Gets the hexa value of the status byte keeping only its 2 highest bits
     * 
     * @param pStyle The length of the hexa string.
     * @return The HexaString
     */
    @Override
    public String getHexByte (final int pStyle)
    {
        // Keeps only the two highest bits of the status byte and pads to pStyle hex digits; a
        // status from the constructor (0 to 3) always yields 0 here.
        return StringUtility.padLeft (Integer.toHexString (ByteConverter.unsignedByte ((byte) (this.getStatusByte () & 0xC0))),'0',pStyle).toUpperCase();
    }

    /**
     * Build the first digit of the code
     * 
     * @param pArray
     *            the data array
     * @return the first digit in hexadecimal
     */
    private String getFirstDigit (final byte[] pArray)
    {
        final byte firstByte = pArray[0];
        final char[] hexa = new char[1];

        hexa[0] = toHexDigit ((byte) ((firstByte) & 0x0F));
        return new String (hexa);
    }

    /**
     * @return true if the DTC has the status "permanent"
     */
    public boolean isPermanent ()
    {
        if (getStatusByte () == 0x01)
        {
            return true;
        }
        return false;
    }

    /**
     * Build the last two digits
     * 
     * @param pArray
     *            the data array
     * @return the last two digits
     */
    private String getLastDigits (final byte[] pArray)
    {
        final byte secondByte = pArray[1];
        final char[] hexa = new char[2];

        hexa[0] = toHexDigit ((byte) ((secondByte >> 4) & 0x0F));
        hexa[1] = toHexDigit ((byte) ((secondByte) & 0x0F));
        return new String (hexa);
    }
    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
