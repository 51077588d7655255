package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;

/**
 * @class DtcStatusBean
 *        <p>
 *        This class represents the data for a DTC encoded with 2 bytes : 1 for the status and 1 for
 *        the DTC (KWP2000)
 *        </p>
 * 
 */
public class DtcStatusBean extends AbstractDtcRecord
{
    /* this flag indicates if the MSB of the status byte is 1 or 0 */

    private String permanentFlag = "0";

    /**
     * Empty constructor
     */
    protected DtcStatusBean ()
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
    public DtcStatusBean (final byte[] pBytes) throws DecoderException
    {
        byte firstByte = 0;

        setRawValue(ByteConverter.byteArray2String(pBytes));

            // pBytes must hold at least 2 bytes; no length check is made here.
            firstByte = pBytes[0];
            // The most significant bit of the first byte sets the permanent flag before that byte
            // is reused as the first half of the code.
            setPermanentFlag (firstByte);
            String code = toHexByte (pBytes[0]);

            code = code + toHexByte (pBytes[1]);
            setCode (code);

    }

    /**
     * return a 2 digit string for the single byte
     * 
     * @param pByte
     *            the byte to convert
     * @return the hexadecimal string
     */
    private String toHexByte (final byte pByte)
    {
        final char[] hexa = new char[2];

        hexa[0] = toHexDigit ((byte) ((pByte >> 4) & 0x0F));
        hexa[1] = toHexDigit ((byte) ((pByte) & 0x0F));
        return new String (hexa);
    }
/**
     * Sets the permanentFlag to "1" if the MSB of the given byte is 1, "0" otherwise.
     * 
     * @param pPermanentFlag
     *            The status byte.
     * @throws DecoderException
     */
    public void setPermanentFlag (final byte pPermanentFlag) throws DecoderException
    {

        if ((pPermanentFlag & 0x80) == 0x80)
        {
            this.permanentFlag = "1";
        }
        else
        {
            this.permanentFlag = "0";
        }
    }

    /**
     * Gets the first hexa digit of the code
     * 
     * @param pStyle The length of the hexa string.
     * @return The HexaString
     */
    @Override
    public String getHexByte (final int pStyle)
    {
        // The code has four hex digits from two bytes; only its first digit is returned.
        String digit = this.getCode ().substring (0, 1);
        // Integer division happens before the float conversion, so for example 25 gives 2.0.
        float numberOfBits = pStyle / 10;
        // An int never equals 0.3, so the masking branch is never taken and the first digit is
        // returned unchanged.
        if(pStyle == 0.3)
        {
	        try 
	        {
	        	byte[] digitBytes = ByteConverter.string2ByteArray(digit);
	        	digitBytes[0] &= 0x07;
				digit = ByteConverter.byteArray2String(digitBytes,numberOfBits);
			}
	        catch (final DecoderException e) 
	        {
				e.log(this, 2);
				return null;
			} 
        }
        
        return digit.toUpperCase();
    }

    /**
     * @return true if the DTC has the status "permanent"
     */
    public boolean isPermanent ()
    {
        // Every DTC of this type counts as permanent; permanentFlag does not affect the result.
        return true;
    }

    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
