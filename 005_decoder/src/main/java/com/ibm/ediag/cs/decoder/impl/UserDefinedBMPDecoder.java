package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

/**
 * Builds a value from single bits read at the listed positions, taking the first position as the
 * most significant bit.
 */
public class UserDefinedBMPDecoder extends StdMessageDecoder
{

	public UserDefinedBMPDecoder()
	{
		super("USERDEFBMP");
	}

	/**
	 * Return number of bits ( real bits ) an user defined data descriptor 
	 * occupied in the message.
	 * 
	 * @return the user defined data number of bits 
	 */
	public float getBitsNumber()
	{		
		// Expresses the bit count in the bytes.bits float form, e.g. 11 bits gives 1.3f.
		return getFloatOutOfNumberOfBits(this.getPosition().length);
	}

	/**
	 * Return the number of bytes necessary to store the user defined data
	 * number of bits ( real bits ) .
	 * 
	 * @return the user defined data number of bytes 
	 */
	public int getBytesNumber()
	{
		// Rounds the bit count up to whole bytes, e.g. 9 bits give 2 bytes.
		int bytesNumber = this.getPosition().length/8;
		if (this.getPosition().length - 8*bytesNumber == 0)
			return bytesNumber;
		return bytesNumber + 1;
	}

	/**
	 * Return a float containing bits number for the specified int.
	 * @param numberOfBits
	 * @return the float number of bits
	 */
	public final static float getFloatOutOfNumberOfBits(int numberOfBits)
	{
		// Whole bytes plus leftover bits as a decimal fraction, e.g. 13 bits gives 1 + 5/10 =
		// 1.5f. The form only works while the leftover stays below 10.
		return (float) 
				(numberOfBits/8) + (numberOfBits - 8*(numberOfBits/8))/10.0f;
	}
	
	/**
	 * Return the number of bits for USERDEFBMP object
	 */
	public int getIntBitsNumber()
	{
		return this.getPosition().length;
	}
	
	/**
	 * Return an int number of bits for the specified float.
	 * @param numberOfBits
	 * @return the int number of bits
	 */
	public final static int getNumberOfBitsOutOfFloat(float numberOfBits)
	{
		// Reverses the bytes.bits form, e.g. 1.5f gives 8 + 5 = 13.
		return (8*(int)numberOfBits) + (int)(10*numberOfBits - 10*(int)numberOfBits);
		
	}
	
	/**
	 * Return the decoding type
	 * @return one of the constants defined in EDiagTypes
	 * @see com.ibm.ediag.cs.decoder.util.EDiagTypes
	 * @see #getDecodingType()
	 */
	public int getDecodingType()
	{
		return EDiagTypes.STRING_TYPE;
	}

	/**
	 * This method transforms raw message into meaningful data
	 * 
	 * @param rawData the raw message
	 * @throws DecoderException if there is environment problem
	 */
	protected Object decode(byte[] rawData) throws DecoderException
	{
		return ByteConverter.byteArray2String(rawData, this.getSize());
	}

	
	
	/**
	 * This method retrieves the data from message
	 * 
	 * @param rawMessage a raw message passed to node for decoding process
	 * @throws DecoderException
	 */
	protected byte[] extract(String rawMessage) throws DecoderException
	{
		if (rawMessage == null)
		{
			String[] args =
			{ "BMP" };
			throw new DecoderException(DecoderException.WRONG_POSITION_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0009", args);
		}

		// get data from rawMessage
		byte[] messageBytes = ByteConverter.string2ByteArray(rawMessage);
		
		// The positions in order make one right-aligned big-endian number: the last position is
		// the lowest bit of the last byte, and the leftover bits sit in the low bits of byte 0.
		if (this.getBytesNumber() > 1)
		{
			byte[] dataValue = new byte[this.getBytesNumber()];			
			for (int i = 0; i < this.getIntBitsNumber(); i++)
			{
				int shift = this.getIntBitsNumber() - 1 - i;
				// A width of 0.1f reads one bit at the bit offset stored in the position's
				// fraction.
				byte bitsFromByte = ByteUtility.getBits(messageBytes,
						this.getPosition()[i],
						0.1f);
				dataValue[dataValue.length - 1 - shift / 8] |= bitsFromByte << (shift % 8);
			}
			return dataValue;
		}

		byte[] dataValue = new byte[1];
		// Single byte case: all positions are shifted into one byte, so more than 8 positions push
		// the earlier bits out.
		for (int i = 0; i < this.getIntBitsNumber(); i++)
		{
			dataValue[0] = (byte)(dataValue[0] << 1);
			dataValue[0] += ByteUtility.getBits(messageBytes,
					this.getPosition()[i],
					0.1f);
		}

		return dataValue;

	}

}
