package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

/**
 * Builds a value from 4-bit nibbles read at the listed positions, where each position is one
 * nibble.
 */
public class UserDefinedHEXDecoder extends StdMessageDecoder
{

	/**
	 * Default constructor
	 */
	public UserDefinedHEXDecoder()
	{
		super("USERDEFHEX");
	}

	/**
	 * Return number of bytes necessary to store the data for user defined HEXA
	 * descriptor.
	 * 
	 * @return the user defined data number of bytes
	 */
	public int getBytesNumber()
	{
		// Rounds the nibble count up to whole bytes, e.g. 5 nibbles give 2 + 1 = 3 bytes.
		int bytesNumber = this.getPosition().length/2;
		return bytesNumber +
			(this.getPosition().length - bytesNumber*2);
	}
	
	/**
	 * Return the number of 4 bit elements for the user defined HEXA descriptor.
	 * @return the user defined data number of 4 bit elements
	 */
	public int getFourbitBytesNumber()
	{
		return this.getPosition().length;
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
			{ "HEXA" };
			throw new DecoderException(DecoderException.WRONG_POSITION_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0009", args);
		}

		// get data from rawMessage
		byte[] messageBytes = ByteConverter.string2ByteArray(rawMessage);
		
		
		if (this.getBytesNumber() > 1)
		{
			byte hexNumber;
			byte[] dataValue = new byte[this.getBytesNumber()];
			int index = dataValue.length - 1;
			boolean fill4bit = false;
			// Walks the positions from last to first and fills the output from its last byte, so
			// the last position becomes the lowest nibble of the value.
			for (int fourbitIndex = getFourbitBytesNumber(); fourbitIndex > 0; fourbitIndex--)
			{
				// take each 4 bits of rawData
				hexNumber = ByteUtility.getBits(messageBytes,
						this.getPosition()[fourbitIndex - 1],
						0.4f);
				
				
				if (fill4bit)
				{
					dataValue[index] += hexNumber;
					index--;
				}
				else
				{
					dataValue[index] += (hexNumber << 4);
				}
				// Switches between the high nibble and the low nibble; the index moves only after
				// a byte's low nibble is filled.
				fill4bit = (fill4bit == true ? false : true);
				
			}
				
			// if the number of 4 bit elements is odd
			// move the first nibble to the low 4 bits of the first byte
			if (fill4bit == true)
			{
				dataValue[0] = (byte)((dataValue[0] >> 4) & 0x0f);
			}

			return dataValue;
		}

		byte[] dataValue = new byte[1];
		for (int i = 0; i < getFourbitBytesNumber(); i++)
		{
			byte hexNumber = ByteUtility.getBits(messageBytes,
					this.getPosition()[i],
					0.4f);
			// Single byte case: odd positions go to the high nibble, so position 1 is more
			// significant than position 0.
			if(i%2 == 1)
			 hexNumber = (byte)(hexNumber << 4);
			dataValue[0] += hexNumber;
		}

		return dataValue;

	}

	/**
	 * Return value as number (value is big endian)
	 * 
	 * @param dataValue
	 * @return the number correspoding of rawData
	 */
	protected Double toNum(byte[] dataValue)
	{
		long retValue = 0L;
		for (int i=0; i<dataValue.length; i++) 
		{
			long byteValue=TypeConvertor.unsignedByte(dataValue[i]);
			// Reads the bytes big endian and unsigned, e.g. {0x01,0x02} gives 258. More than 8
			// bytes overflow the long.
			retValue=retValue*256+byteValue;
		}
		return new Double(retValue);
	}
	
	/**
	 * Return value as number
	 * 
	 * @param dataValue
	 * @return the number correspoding of rawData
	 */
	protected Double toNum(byte dataValue)
	{
		long retValue = TypeConvertor.unsignedByte(dataValue);
		return new Double(retValue);
	}	
	
	/**
	 * Return the decoding type.
	 * @return one of the constants defined in EDiagTypes
	 * @see com.ibm.ediag.cs.decoder.util.EDiagTypes
	 * @see #getDecodingType()
	 */
	public int getDecodingType()
	{
		// A singular result is reported as a string, even though decode always returns a Double.
		if (isSingularResult())
			return EDiagTypes.STRING_TYPE;
		else
			return EDiagTypes.NUMERIC_TYPE;

	}


	
	/**
	 * This method transforms raw message into meaningful data
	 * 
	 * @param rawData the raw message
	 * @throws DecoderException if there is environment problem
	 */
	protected Object decode(byte[] rawData) throws DecoderException
	{
		return toNum(rawData);
	}

}
