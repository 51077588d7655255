package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StringUtility;

/**
 * @class DtcSubtypeBean
 */
public class DtcSubtypeBean extends AbstractDtcRecord
{
    /**
     * The least significant nibble of the first byte
     */
    private byte lowNibble;

    /**
     * Empty constructor
     */
    protected DtcSubtypeBean ()
    {
    	//Nothing to do
    }

    /**
     * constructor from a byte array. This array is parsed to create the data.
     * 
     * @param pBytes the byte array containing the value of the DTC
     * @throws DecoderException
     */
    public DtcSubtypeBean (final byte[] pBytes) throws DecoderException
    {
        setRawValue(ByteConverter.byteArray2String(pBytes));
        byte firstByte = 0;

            // pBytes needs at least 2 bytes; byte 1 alone forms the code and byte 0 supplies status
            // and low nibble.
            firstByte = pBytes[0];
            setCode (toHexByte (pBytes[1]));
            // Status is bits 4 and 5 of byte 0, giving 0 to 3; 0x1B gives status 1 (permanent) and
            // low nibble 0xB.
            setStatusByte ((byte) (((firstByte) & 0x30) >> 4));
            this.lowNibble = (byte) ((firstByte) & 0x0F);
    }

    /**
     * return a 2 digit string for the single byte
     * 
     * @param pByte the byte to convert
     * @return the hexadecimal string
     */
    private String toHexByte (final byte pByte) // NOSONAR
    {
        final char[] hexa = new char[2];

        hexa[0] = toHexDigit ((byte) ((pByte >> 4) & 0x0F));
        hexa[1] = toHexDigit ((byte) ((pByte) & 0x0F));
        return new String (hexa);
    }

    @Override
    public String getHexByte (final int pStyle)
    {

        // The hex byte shows the low nibble of byte 0, not the status; 0xB with pStyle 2 gives
        // "0B".
        return StringUtility.padLeft (Integer.toHexString (ByteConverter.unsignedByte (this.lowNibble)),'0',pStyle).toUpperCase();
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

    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
