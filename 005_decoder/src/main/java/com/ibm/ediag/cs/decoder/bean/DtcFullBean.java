package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;

/**
 * @class DtcFullBean
 */
public class DtcFullBean extends AbstractDtcRecord
{
	/**
	 * Empty constructor
	 */
    protected DtcFullBean ()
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
    public DtcFullBean (final byte[] pBytes, boolean pIso15031) throws DecoderException
    {
        // pBytes must have at least 3 bytes: the status read at the end indexes pBytes[2] on both
        // branches.
        setRawValue(ByteConverter.byteArray2String(pBytes));

        if (pIso15031)
        {
            setCode (buildCode (pBytes, pIso15031));
        }
        else
        {
            String code = toHexByte (pBytes[0]);

            code = code + toHexByte (pBytes[1]);
            setCode (code);
        }
        // Status is bits 5 and 6 of the third byte, giving 0 to 3; for example 0x60 gives 3, which
        // isPermanent treats as permanent.
        setStatusByte ((byte) ((((byte) (pBytes[2] >> 5)) & 3)));
    }

    /**
     * return a 2 digit string for the single byte (conversion to String)
     * 
     * @param pByte the byte to convert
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
            // ISO layout: top two bits pick the letter, bits 4 and 5 give one digit (0 to 3), low
            // nibble the next; 0x41 0x23 gives "C0123".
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
                    // Unreachable, since the masked value is always 0 to 3.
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
        if (getStatusByte () == 3)
        {
            return true;
        }
        return false;
    }

    /**
     * @return true if the status byte is 0 or 2
     */
    public boolean isAbsent ()
    {
        // Absent when the status is 0 or 2, that is when its low bit is clear.
        if ((getStatusByte () != 0) && (getStatusByte () != 2))
        {
            return false;
        }
        return true;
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

        // This class has no hex byte form; callers get null whatever pStyle is.
        return null;

    }
    
    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
