package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StringUtility;

/**
 * @class KwpDtcBean
 *        <p>
 *        This class represents the data for a KWPDTC encoded with 2 bytes
 *        </p>
 * 
 */
public class KwpDtcBean extends AbstractDtcRecord
{
    /**
     * Empty constructor
     */
    protected KwpDtcBean ()
    {
    	//Nothing to do
    }

    /**
     * constructor from a byte array. This array is parsed to create the data.
     * 
     * @param pBytes the byte array containing the value of the DTC
     * @param pIso15031 true if the code is ISO15031 encoded
     * @throws DecoderException
     */
    public KwpDtcBean (final byte[] pBytes, boolean pIso15031) throws DecoderException
    {
        setRawValue(ByteConverter.byteArray2String(pBytes));
        byte thirdByte = 0;

            if (pBytes.length >= 3)
            {
                thirdByte = pBytes[2];
            }
            setCode (buildCode (pBytes, pIso15031));

        // The whole third byte is kept as status, 0 if the array is shorter than 3 bytes.
        setStatusByte (thirdByte);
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
        // Bits 6 and 7 are dropped before comparing; for example 0xE8 masks to 0x28 and counts as
        // permanent, 0x27 does not.
        if (((byte) (getStatusByte () & 0x3F)) >= 0x28)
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
        // Only bits 6 and 7 of the status are shown, so the result is one of 00, 40, 80 or C0 for
        // pStyle 2.
        return StringUtility.padLeft (Integer.toHexString (ByteConverter.unsignedByte ((byte) (getStatusByte () & 0xC0))),'0',pStyle).toUpperCase();
    }

    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
