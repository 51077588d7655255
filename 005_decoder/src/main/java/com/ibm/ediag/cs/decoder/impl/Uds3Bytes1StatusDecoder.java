package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.bean.DtcRecord;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes UDS DTC responses where each DTC record is three bytes plus any configured parameter
 * bytes; the name refers to 3 DTC bytes and 1 status byte.
 */
public class Uds3Bytes1StatusDecoder extends StdDefaultDecoder implements
		DefaultConstants
{

	
	public Uds3Bytes1StatusDecoder() 
	{
		super("UDS_3Bytes_1Status");
	}



	public Object decode(List list) throws DecoderException
	{
		int dtcsNumber;
		byte[] dtc;	
		List dtcsList = new ArrayList(10);
		DtcRecord dtcRecord=null;
		// Each element is a hex string for one response frame; all records from every frame are
		// collected into one list.
		for(java.util.Iterator<String> it = list.iterator();it.hasNext(); )
		{
			String rawMessage=it.next();
			byte[] fullMessage=ByteConverter.string2ByteArray(rawMessage);
			
			int dataSize = fullMessage.length;
			// Drops the first byte of the frame; rawData[0] is then the service byte, and rawData
			// keeps the original length, so reading its last byte would fail.
			byte[] rawData = ByteUtility.getBytes(fullMessage,1,dataSize);
			
			// Frames starting with 127 are skipped without error, so a negative response adds no
			// records.
			if (rawData[0] != 127)
			{
				if (rawData[0] == 89)
				{
				    /* after 3 header bytes, each record holds
				    2 Dtc Bytes + 1 Status Byte + parameterBytesNum */
					dtcsNumber=(dataSize-3)/(3+getNumberParameterBytes());
					// One buffer is reused for every record, so each DtcRecord gets the same
					// array, unless the DtcRecord constructor copies it.
					dtc=new byte[3+getNumberParameterBytes()];
					for(int i=0; i<dtcsNumber; i++)
					{
						System.arraycopy(rawData,3+i*(3+getNumberParameterBytes()),dtc,0,3+getNumberParameterBytes());
						dtcRecord=new DtcRecord(dtc,isPCoded());
						dtcsList.add(dtcRecord);
					}					
				}
				else
				{
					Object[] args =
					{ getDecoderType(), rawMessage };
					// Any other service byte stops the whole decode, even when earlier frames were
					// already decoded.
					throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL,
															"CS_DEC_0017", args);
				}	
			}
		}
		return dtcsList;
	}

	
	/**
	 * This method transforms a raw message into meaningful data
	 * 
	 * @param rawData the raw message
	 * @throws DecoderException if something fails during decoding
	 */
	protected Object decode(byte[] rawData) throws DecoderException
	{
		return null;
		
	}

	/**
	 * This method transforms a raw message into a String
	 * 
	 * @param rawData the raw message
	 * @return the String corresponding of the decoded data
	 * @throws DecoderException if something fails during decoding
	 */
	protected String decodeString(byte[] rawData) throws DecoderException
	{
		//Not implemented
		return null;
		
	}



	public int getDecodingType()
	{
		//Not implemented
		return EDiagTypes.VOID_TYPE;
		
	}
}
