package com.ibm.ediag.cs.decoder.util;

import com.ibm.ediag.cs.decoder.api.DecoderException;

public class ByteUtility
{

	private ByteUtility()
	{
		// nothing to do
	}

	/**
	 * Returns an array containing bannerSize elements starting from index
	 * bannerStartingPoint reduced by one byte from data.
	 * 
	 * @param data
	 * @param bannerStartingPoint
	 * @param bannerSize
	 * @return the required array
	 */
	public static byte[] getBytes(byte[] data, int bannerStartingPoint, int bannerSize)
			throws DecoderException
	{
		// Lets the range end exactly at data.length; a larger range throws CS_DEC_0011 instead of
		// an index exception.
		if ((bannerStartingPoint + bannerSize -1) > data.length)
		{
			String[] args =
			{
					String.valueOf(bannerStartingPoint),
					String.valueOf(bannerSize),
					data.toString() };
			throw new DecoderException(DecoderException.EXTRACT_EXCEPTION_LEVEL,
					"CS_DEC_0011", args);
		}
		byte[] bytes = new byte[bannerSize];
		System.arraycopy(data, bannerStartingPoint - 1, bytes, 0,
				bannerSize);
		return bytes;
	}

	/**
	 * Returns an array containing all bytes and parts of bytes from data
	 * of size <code>bannerSize</code> ending at
	 * <code>bannerStartingPoint</code>.<i>n</i>
	 * 
	 * @param data
	 * @param bannerStartingPoint
	 * @param bannerSize
	 * @return the required array
	 * @throws DecoderException
	 *             in case there are not enough bits in received array
	 */
	public static byte[] getBytes(byte[] data, float bannerStartingPoint, float bannerSize)
			throws DecoderException
	{
		// Whole-byte start and size use the plain 1-based copy above.
		if (hasNoBit(bannerStartingPoint) && hasNoBit(bannerSize))
		{
			return getBytes(data, (int) bannerStartingPoint,
					(int) bannerSize);
		}
		// Here bannerStartingPoint is the last byte of the field, and the bytes up to it must hold
		// its bit offset plus the size, e.g. 12 bits ending at 2.5f need 5 + 12 bits, 3 bytes.
		if (data.length < (int) bannerStartingPoint
																			|| 8 * (int) bannerStartingPoint < ByteConverter.getNumberOfBitsOutOfFloat(bannerSize)
																					+ (int) (10 * bannerStartingPoint - 10 * (int) bannerStartingPoint))
		{
			String[] args =
			{
					String.valueOf(bannerStartingPoint),
					String.valueOf(bannerSize),
					data.toString() };
			throw new DecoderException(DecoderException.EXTRACT_EXCEPTION_LEVEL,
					"CS_DEC_0011", args);
		}

		byte[] dataValue = new byte[ByteConverter
				.getNumberOfBytesOutOfFloat(bannerSize)];
		
		
		// The fraction of the start is the bit offset inside the last byte, e.g. 5.3f means byte
		// 5, bit 3.
		int startBitOffset = (int) (10 * bannerStartingPoint -
																				10 * (int) bannerStartingPoint);
		// Size in bits in the bytes.bits form, e.g. 1.4f gives 12.
		int banerSizeBits = (int) bannerSize * 8 + 
																	(int) (10*bannerSize - 10*(int) bannerSize);
			// Builds the output from its last byte backwards, moving one source byte toward the
			// front each time.
			for (int i = 1; i <= dataValue.length; i++)
			{
				//set the data bytes starting from the last byte
				
				// copy segment of the byte 
				
				dataValue[dataValue.length - i] = (byte)
					(ByteConverter.unsignedByte(data[(int)bannerStartingPoint-i]) >> 
							startBitOffset );
				
				// Full bytes take the low bits of the previous source byte into the free high
				// bits. That byte is signed, so the added value can carry extra high bits.
				if (banerSizeBits>=8)
				{
					//complete the missing bits from next byte of data
					dataValue[dataValue.length - i] += data[(int)bannerStartingPoint-i-1]
					                                      << 8 - (startBitOffset);
					
				}
				else if (banerSizeBits + startBitOffset > 8)
				{
					//banerSizeBits < 8 and extends outside of next byte
					byte maskForLastByte = (byte) (int) 
						(Math.pow(2,
											banerSizeBits  + 
												startBitOffset - 8) - 1);
					
					dataValue[dataValue.length - i] += (maskForLastByte &
						ByteConverter.unsignedByte(data[(int)bannerStartingPoint-i-1])) 
											<< 8 - (startBitOffset);
				}
				else if (banerSizeBits + startBitOffset < 8)
				{
					//banerSizeBits < 8 and is included in current byte
					byte maskForLastByte = (byte) (int) (Math
							.pow(2, banerSizeBits) - 1);
					dataValue[dataValue.length - i] &= maskForLastByte;
				}
				// banerSizeBits becomes the number of bits still needed for the earlier output
				// bytes.
				banerSizeBits -=8;
			}
		return dataValue;
	}

	/**
	 * Return part of byte bytePosition from data between bytePosition and
	 * <p>
	 * bytePosition.<i>posNoBits</i>
	 * 
	 * @param data
	 * @param bytePosition
	 * @param posNoBits
	 * @return part of byte
	 * @throws DecoderException
	 *             in case posNoBits is not less than 1
	 */
	public static byte getBits(byte[] data, float bytePosition, float posNoBits)
			throws DecoderException
	{
		return getBits(data[(int) bytePosition - 1], bytePosition, posNoBits);
	}

	/**
	 * Returns part of byte byteToConvert between bytePosition and
	 * <p>
	 * bytePosition.<i>posNoBits</i>
	 * 
	 * @param byteToConvert
	 * @param bytePosition
	 * @param posNoBits
	 * @return part of byte
	 * @throws DecoderException
	 *             in case posNoBits is not less than 1
	 */
	public static byte getBits(byte byteToConvert, float bytePosition,
			float posNoBits) throws DecoderException
	{
		// The width must be below 1, i.e. at most 0.9 means 9 bits, but the byte result holds only
		// 8.
		if (!(posNoBits < 1))
		{
			String[] args =
			{
					String.valueOf(bytePosition),
					String.valueOf(posNoBits),
					ByteConverter.byte2String(byteToConvert) };
			throw new DecoderException(DecoderException.EXTRACT_EXCEPTION_LEVEL,
					"CS_DEC_0011", args);
		}
		// Shifts the byte right by the bit offset in the position's fraction, then masks to the
		// number of bits in the width's fraction, e.g. 0.4f keeps 4 bits.
		return (byte) (((byte) (byteToConvert >> (int) ((10 * bytePosition -
				10 * (int) bytePosition))))
				& ((byte) (int) (Math.pow(2, ((int) (10 * posNoBits))) - 1)));
	}

	/**
	 * Return true if posNoBits contains no bit number (if the decimal part of
	 * decoderPosition contains is zero).
	 * 
	 * @param posNoBits
	 * @return true if posNoBits contains no bit number, false otherwise
	 */
	public static boolean hasNoBit(float posNoBits)
	{
		// Exact float comparison; values such as 3.0f built from whole numbers count as having no
		// bit part.
		if (posNoBits - (int) posNoBits == 0.0f)
		{
			return true;
		}
		return false;
	}

}
