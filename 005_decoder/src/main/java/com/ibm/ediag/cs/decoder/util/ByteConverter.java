package com.ibm.ediag.cs.decoder.util;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.util.common.StringUtility;

public class ByteConverter
{

	private ByteConverter()
	{
		// nothing to do
	}

	/**
	 * Return a String for byte b
	 * 
	 * @param b
	 * @return the String representation for byte b
	 * @throws DecoderException
	 *             if there is something wrong
	 */
	public static String byte2String(byte b) throws DecoderException
	{
		char cc[] = new char[2];
		// The high nibble is masked after the shift, so negative bytes still map to two hex
		// digits.
		cc[0] = hex2Char((byte) ((b >> 4) & 0x0F));
		cc[1] = hex2Char((byte) (b & 0x0F));
		return new String(cc);
	}

	public static String byte2BinaryString(byte b)
	{
		return Integer.toBinaryString(unsignedByte(b));
	}

	public static String byteArray2BinaryString(byte[] bArray)
	{
		int nCnt = bArray.length;
		StringBuffer conversionBuffer = new StringBuffer(16);
		for (int i = 0; i < nCnt; i++)
		{
			conversionBuffer.append(StringUtility.padLeft(
					Integer.toBinaryString(unsignedByte(bArray[i])), '0', 8));
		}
		return conversionBuffer.toString();
	}

	/**
	 * Return an int number of bits for the specified float.
	 * 
	 * @param numberOfBits
	 * @return the int number of bits
	 */
	public static int getNumberOfBitsOutOfFloat(float numberOfBits)
	{
		return (8 * (int) numberOfBits) + (int)
			(10 * numberOfBits - 10 * (int) numberOfBits);
	}

	/**
	 * Return the binary String representation of the last bits of bArray;
	 * the number of bits is the integer part of numberOfBits * 8 plus the
	 * decimal part of numberOfBits * 10.
	 * 
	 * @param bArray
	 * @param numberOfBits
	 * @return the String representation for the last numberOfBits of bArray
	 */
	public static String byteArray2BinaryString(byte[] bArray, float numberOfBits)
	{
		int nCnt = bArray.length;
		int nBitsNumber = getNumberOfBitsOutOfFloat(numberOfBits);
		StringBuffer conversionBuffer = new StringBuffer(16);
		for (int i = 0; i < nCnt; i++)
		{
			conversionBuffer.append(StringUtility
				.padLeft(Integer.toBinaryString(unsignedByte(bArray[i])), '0', 8));
		}
		// Keeps only the trailing bits; a bit count above 8 times the array length throws
		// StringIndexOutOfBoundsException.
		return conversionBuffer
			.substring(conversionBuffer.length() - nBitsNumber);
	}

	/**
	 * Return value as unsigned byte
	 * 
	 * @return value as unsigned byte
	 */
	public static int unsignedByte(byte b)
	{
		// Maps -128..-1 to 128..255, e.g. (byte)0xFF gives 255.
		return b < 0 ? b + 256 : b;
	}

	/**
	 * Return the byte which corresponds to hex character c
	 * 
	 * @param c
	 * @return the byte corresponding to hex character c
	 * @throws DecoderException
	 *             if argument c is not a valid hex character
	 */
	public static byte char2Hex(byte c) throws DecoderException
	{
		byte b;

		// Only uppercase hex digits are accepted; lowercase letters throw CS_DEC_0005.
		switch (c)
		{
			case '0':
				b = (byte) 0x00;
				break;
			case '1':
				b = (byte) 0x01;
				break;
			case '2':
				b = (byte) 0x02;
				break;
			case '3':
				b = (byte) 0x03;
				break;
			case '4':
				b = (byte) 0x04;
				break;
			case '5':
				b = (byte) 0x05;
				break;
			case '6':
				b = (byte) 0x06;
				break;
			case '7':
				b = (byte) 0x07;
				break;
			case '8':
				b = (byte) 0x08;
				break;
			case '9':
				b = (byte) 0x09;
				break;

			case 'A':
				b = (byte) 0x0a;
				break;
			case 'B':
				b = (byte) 0x0b;
				break;
			case 'C':
				b = (byte) 0x0c;
				break;
			case 'D':
				b = (byte) 0x0d;
				break;
			case 'E':
				b = (byte) 0x0e;
				break;
			case 'F':
				b = (byte) 0x0f;
				break;
			default:
				{
					String[] args =
					{ String.valueOf(c) };
					throw new DecoderException(DecoderException.CONVERSION_ERROR_EXCEPTION_LEVEL,
																			"CS_DEC_0005", args);
				}
		}
		return b;
	}

	/**
	 * Return the character which corresponds to hex byte b
	 * 
	 * @param b
	 * @return the hex char corresponding to byte b
	 * @throws DecoderException
	 */
	public static char hex2Char(byte b) throws DecoderException
	{
		char c;
		switch (b)
		{
			case 0:
				c = '0';
				break;
			case 1:
				c = '1';
				break;
			case 2:
				c = '2';
				break;
			case 3:
				c = '3';
				break;
			case 4:
				c = '4';
				break;
			case 5:
				c = '5';
				break;
			case 6:
				c = '6';
				break;
			case 7:
				c = '7';
				break;
			case 8:
				c = '8';
				break;
			case 9:
				c = '9';
				break;
			case 10:
				c = 'A';
				break;
			case 11:
				c = 'B';
				break;
			case 12:
				c = 'C';
				break;
			case 13:
				c = 'D';
				break;
			case 14:
				c = 'E';
				break;
			case 15:
				c = 'F';
				break;
			default:
				{
					String[] args =
					{ String.valueOf(b) };
					throw new DecoderException(DecoderException.CONVERSION_ERROR_EXCEPTION_LEVEL,
																			"CS_DEC_0005", args);
				}
		}
		return c;
	}

	/**
	 * Return an array with string byte representation for string
	 * 
	 * @param string
	 * @return the array with string byte representation
	 * @throws DecoderException
	 */
	public static byte[] string2ByteArray(String string) throws DecoderException
	{
		if (string == null)
			throw new DecoderException(DecoderException.CONVERSION_EXCEPTION_LEVEL,
					"CS_DEC_0006");
		int length = string.length() / 2;
		byte bytes[];
		// An odd-length string gets a leading '0', so "ABC" is parsed as "0ABC" and gives
		// {0x0A,0xBC}.
		if (string.length() - 2 * length != 0)
		{

			// Uses the platform default charset, which is assumed to be one byte per hex
			// character.
			bytes = string.getBytes();
			byte[] newBytes = new byte[bytes.length+1];
			System.arraycopy(bytes, 0, newBytes, 1, bytes.length);
			newBytes[0] = '0';
			bytes = newBytes;
			length++;
		}
		else
		{
			bytes = string.getBytes();
		}
		
		byte[] cBytes = new byte[length];
		int valueLength = bytes.length;
		int j = 0;
		for (int i = 0; i < valueLength;)
		{
			// Two characters per byte, with the first character as the high nibble.
			cBytes[j] = (byte) ((char2Hex(bytes[i]) << 4) | (char2Hex(
					bytes[i + 1])));
			i += 2;
			j++;
		}
		// valueLength is twice cBytes.length, so this loop never runs.
		for (int i=valueLength; i<cBytes.length; i++)
			cBytes[i]=0x00;
		return cBytes;
	}

	/**
	 * Return a string from an array of bytes
	 * 
	 * @param array
	 * @return a string representation of this array
	 * @throws DecoderException
	 */
	public static String byteArray2String(byte[] array) throws DecoderException
	{
		int length = array.length;
		char cResult[] = new char[length << 1];
		for (int i = 0, j = 0; j < length; j++)
		{
			cResult[i] = hex2Char((byte) ((array[j] >> 4) & 0x0F));
			cResult[i + 1] = hex2Char((byte) (array[j] & 0x0F));
			i += 2;
		}
		return new String(cResult);
	}

	/**
	 * Return a string from an array containing numberOfBits number of bits.
	 * 
	 * @param array
	 * @param numberOfBits
	 * @return the representing string with the last numberOfBits binary
	 *         information from the array.
	 * @throws DecoderException
	 */
	public static String byteArray2String(byte[] array, float numberOfBits)
			throws DecoderException
	{
		StringBuffer dataAsStringBuffer;
		// If 1 to 4 bits remain in the last byte, only the low nibble of the first byte is
		// printed, e.g. 1.3f (11 bits) prints three hex digits.
		int restOfLastByte = getNumberOfBitsOutOfFloat(numberOfBits) % 8;
		boolean isMSB = (restOfLastByte != 0 && restOfLastByte <= 4 ? true
				: false);
		dataAsStringBuffer = new StringBuffer(((int)numberOfBits+1)*2);
		int offset = 0;
		if (isMSB)
		{
			dataAsStringBuffer.append(hex2Char((byte) (array[0] & 0x0F)));
			offset = 1;
		}
		for (int i = offset; i < array.length; i++)
		{
			dataAsStringBuffer.append(hex2Char((byte) ((array[i] >> 4) & 0xF)));
			dataAsStringBuffer.append(hex2Char((byte) (array[i] & 0x0F)));
		}
		return dataAsStringBuffer.toString();
	}

	/**
	 * Return the sum of all bytes of rawData, truncated to a byte.
	 * 
	 * @param rawData
	 * @return the checksum
	 */
	public static byte calculateChecksum(byte[] rawData)
	{
		byte checksum = 0;
		for(int i = 0;i<rawData.length;i++)
		{
			// The sum wraps around modulo 256 because it is kept in a byte.
			checksum+=rawData[i];
		}
		return checksum;
	}
	/**
	 * Return an int number of bytes for the specified float.
	 * 
	 * @param numOfBytes
	 * @return the int number of bytes
	 */
	public static int getNumberOfBytesOutOfFloat(float numOfBytes)
	{
		// Rounds any fraction up, e.g. 1.3f gives 2 bytes and 2.0f gives 2.
		if((numOfBytes-(int)numOfBytes)>0){
			return ((int) numOfBytes)+1;}
		return (int) numOfBytes;
	}

}
