package com.ibm.ediag.cs.decoder.bean;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.common.StringUtility;

/**
 * @class RawDtcBean
 *        <p>
 *        This class represents the data for a DTC encoded with 3 bytes, 2 for the code and the
 *        third one kept as raw byte.
 *        </p>
 * 
 */
public class RawDtcBean extends AbstractDtcRecord
{
    /** the third byte of the DTC */
    private byte rawByte;

    /**
     * Empty constructor
     */
    public RawDtcBean ()
    {
    	//Nothing to do
    }

    /**
     * constructor from a byte array. This array is parsed to create the data.
     * 
     * @param pBytes
     *            the byte array containing the value of the DTC
     * @param pIso15031 true if the code is ISO15031 encoded
     * @throws DecoderException
     */
    public RawDtcBean (final byte[] pBytes, boolean pIso15031) throws DecoderException
    {
        setRawValue(ByteConverter.byteArray2String(pBytes));

        // The copy is at most 3 bytes; for shorter input the missing positions stay 0, so rawByte
        // is 0 when pBytes has fewer than 3 bytes.
        final byte[] new_array = new byte[3];
        int len = pBytes.length;

        if (len > 3)
        {
            len = 3;
        }

        System.arraycopy (pBytes, 0, new_array, 0, len);

        // The code is built from pBytes itself, which still needs at least 2 bytes.
        setCode (buildCode (pBytes, pIso15031));
        this.rawByte = new_array[2];
        // Status is always 1 for this type, whatever the input bytes hold.
        setStatusByte ((byte) 0x01);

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
    public boolean isPermanent () throws DecoderException
    {
        // Every raw DTC counts as permanent; the status byte is not consulted.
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

        // Shows the third input byte, not the status; for example 0x5 with pStyle 2 gives "05".
        return StringUtility.padLeft (Integer.toHexString (ByteConverter.unsignedByte (this.rawByte)),'0',pStyle).toUpperCase();
    }

    @Override
    public void setStatusByte (final byte pStatusByte)
    {
        super.setStatusByte (pStatusByte);
    }

    @Override
    public boolean isUdsFugitive() throws DecoderException {
        return false;
    }
}
