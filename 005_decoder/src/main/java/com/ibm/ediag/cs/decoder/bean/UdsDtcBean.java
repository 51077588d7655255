package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StringUtility;

/**
 * @class UdsDtcBean
 */
public class UdsDtcBean extends AbstractDtcRecord
{
	/**
	 * Empty constructor
	 */
    protected UdsDtcBean ()
    {
    	//Nothing to do
    }

    /**
     * constructor from a byte array. This array is parsed to create the data.
     * 
     * @param pBytes the byte array containing the value of the DTC
     * @param pIso15031 true if the code is ISO15031 encoded
     */
    public UdsDtcBean (final byte[] pBytes, boolean pIso15031)
    {
        // Status stays 0 when no third byte exists, and code building still needs at least 2
        // bytes.
        byte thirdByte = 0;

            // No raw value is stored here, unlike the other DTC records.
            if (pBytes.length >= 3)
            {
                thirdByte = pBytes[2];
            }
            setCode (buildCode (pBytes, pIso15031));
        // Only bit 2 of the third byte is kept, so the status is either 0 or 4; 4 is what
        // isPermanent tests.
        setStatusByte ((byte) (thirdByte & 4));
    }

    /**
     * build a string
     * 
     * @param pArray the data array
     * @param pIso15031 true if the code is ISO15031 encoded
     * @return the code of the DTC
     */
    private String buildCode (final byte[] pArray, final boolean pIso15031)
    {
        final StringBuffer buffer = new StringBuffer (String.valueOf(getFirstSegment (pArray, pIso15031)));

        buffer.append (getSecondSegment (pArray));


        return buffer.toString ();
    }

    @Override
    public byte getStatusByte ()
    {
        return super.getStatusByte ();
    }

    /**
     * @param pArray the data array
     * @param pIso15031 true if the code is ISO15031 encoded
     * @return the part of the code built from the first byte
     */
    private String getFirstSegment (final byte[] pArray, final boolean pIso15031)
    {
        final byte firstByte = pArray[0];
        final char[] hexa = new char[3];

        if (pIso15031)
        {
            hexa[2] = toHexDigit ((byte) ((firstByte) & 0x0F));
            hexa[1] = toHexDigit ((byte) ((firstByte & 0x30) >> 4));
            switch ((firstByte >> 6) & 0x03)
            {
                case 0:
                    hexa[0] = 'P';
                    break;
                case 1:
                    hexa[0] = 'C';
                    break;
                case 2:
                    hexa[0] = 'B';
                    break;
                case 3:
                    hexa[0] = 'U';
                    break;
                default:
                    hexa[0] = 'X';
                    break;
            }
            return new String (hexa);
        }
        final char[] hexaShort = new char[2];
        hexaShort[0] = toHexDigit ((byte) ((firstByte >> 4) & 0x0F));
        hexaShort[1] = toHexDigit ((byte) ((firstByte) & 0x0F));
        return new String (hexaShort);
    }

    /**
     * @return true if the DTC has the status "permanent"
     */
    public boolean isPermanent ()
    {
        if (getStatusByte () == 4)
        {
            return true;
        }
        return false;
    }

    /**
     * @param pArray the data array
     * @return the part of the code built from the second byte
     */
    private String getSecondSegment (final byte[] pArray)
    {
        final byte secondByte = pArray[1];
        final char[] hexa = new char[2];

        hexa[0] = toHexDigit ((byte) ((secondByte >> 4) & 0x0F));
        hexa[1] = toHexDigit ((byte) ((secondByte) & 0x0F));
        return new String (hexa);
    }

    @Override
    public String getHexByte (final int pStyle)
    {
        // Pads the status to pStyle hex digits; with the constructor's values this is 0 or 4, for
        // example "04" for pStyle 2.
        return StringUtility.padLeft (Integer.toHexString (ByteConverter.unsignedByte (this.getStatusByte ())),'0',pStyle).toUpperCase();
    }

    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
