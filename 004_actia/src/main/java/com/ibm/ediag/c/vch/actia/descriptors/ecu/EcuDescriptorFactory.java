package com.ibm.ediag.c.vch.actia.descriptors.ecu;

import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.util.trace.Tracer;

/**
 * Singleton whose only use is as the tracer source object; all factories are static.
 */
public class EcuDescriptorFactory  {
	
	private static final EcuDescriptorFactory instance = new EcuDescriptorFactory();
	
	
	private EcuDescriptorFactory() {
		// Does nothing ...
	}
	
	// DESCRIPTORS VERIFICATION RULES :
	//
	// ECU Descriptor KWPOnK verification rule :
	//	 REQ_ADDRESS is a String with 2 characters length
	//
	public static byte[] kwpOnKDescriptor(String reqAddress) throws VCHException {
		Tracer.debug(instance, "EcuDescriptorFactory - Creating KWPOnKEcuDescriptor : REQ_ADDRESS = " + reqAddress + "...");
		// A two-character hex string yields exactly one byte, for example "10" gives 0x10.
		if (reqAddress == null || reqAddress.length() != 2) {
			throw new VCHException(-8);
		}
		byte[] descriptor = null;
		// A kwpOnKDescriptor is composed of one byte : the address
		try {
			// Only the first converted byte is kept.
			byte[] temp = ByteConverter.string2ByteArray(reqAddress);
			descriptor = new byte[] {temp[0]};
		} catch (DecoderException e) {
			// Conversion failures map to the same -8 code as bad lengths, so callers cannot tell
			// the two apart.
			throw new VCHException(-8);
		}
		return descriptor;
	}
	
	
	/**
	 * Same rule and encoding as the KWPOnK ECU descriptor: one byte taken from a two-character hex
	 * address.
	 */
	public static byte[] psa2Descriptor(String reqAddress) throws VCHException {
		Tracer.debug(instance, "EcuDescriptorFactory - Creating PSA2EcuDescriptor : REQ_ADDRESS = " + reqAddress + "...");
		if (reqAddress == null || reqAddress.length() != 2) {
			throw new VCHException(-8);
		}
		byte[] descriptor = null;
		// A psa2Descriptor is composed of one byte : the address
		try {
			byte[] temp = ByteConverter.string2ByteArray(reqAddress);
			descriptor = new byte[] {temp[0]};
		} catch (DecoderException e) {
			throw new VCHException(-8);
		}
		return descriptor;
	}

	
	// ECU Descriptor KWPOnCAN verification rule :
	//	 REQ_ADDRESS is a String representing a hexa number of at most 4 characters
	//   REP_ADDRESS is a String representing a hexa number of at most 4 characters
	//
	public static byte[] kwpOnCanDescriptor(String reqAddr, String repAddr) throws VCHException {
		Tracer.debug(instance, "EcuDescriptorFactory - Creating KWPOnCANEcuDescriptor : REQ_ADDRESS = " + reqAddr + " & REP_ADDRESS = " + repAddr + "...");
		byte[] descriptor = null;
		// A kwpOnCanDescriptor is composed of 4 bytes : 2 bytes for DEST_ADDRESS (REP_ADDRESS 16 bits) and 2 bytes for SOURCE_ADDRESS (REQ_ADDRESS 16 bits)
		try {
			byte[] reqAddrTab = toFourDigitBytes(reqAddr);
			byte[] repAddrTab = toFourDigitBytes(repAddr);
			// The reply address comes first and the request address second, the opposite of the
			// parameter order.
			descriptor = new byte[] {repAddrTab[0], repAddrTab[1], reqAddrTab[0], reqAddrTab[1]};
		}
		catch (DecoderException e) {
			throw new VCHException(-8);
		}
		return descriptor;
	}
	

	// ECU Descriptor KWPOnCANFiat verification rule :
	//	 REQ_ADDRESS is a String representing a hexa number of at most 4 characters
	//   REP_ADDRESS is a String representing a hexa number of at most 4 characters
	//   tableNumberValue is a hexa String whose first byte is used
	//
	public static byte[] kwpOnCanFiatDescriptor(String reqAddr, String repAddr, String tableNumberValue) throws VCHException {
		Tracer.debug(instance, "EcuDescriptorFactory - Creating KWPOnCANFiatEcuDescriptor : REQ_ADDRESS = " + reqAddr + " & REP_ADDRESS = " + repAddr + " & ecuCode" + tableNumberValue + "...");
		byte[] descriptor = null;
		// A kwpOnCANFiatDescriptor is composed of 6 bytes : 2 bytes for DEST_ADDRESS (REQ_ADDRESS 16 bits), 2 bytes for SOURCE_ADDRESS (REP_ADDRESS 16 bits), 1 byte for TABLE_NUMBER and 1 byte for DATA_TABLE_NUMBER
		try {
			byte[] reqAddrTab = toFourDigitBytes(reqAddr);
			byte[] repAddrTab = toFourDigitBytes(repAddr);
			// Only the first byte of the table number string is used; an extra byte is ignored.
			byte tableNumberByte = ByteConverter.string2ByteArray(tableNumberValue)[0];
			// DATA_TABLE_NUMBER is always 1 and has no parameter.
			byte dataTableNumberValue = 0x01;
			// Unlike kwpOnCanDescriptor, the request address comes before the reply address here.
			descriptor = new byte[] {reqAddrTab[0], reqAddrTab[1], repAddrTab[0], repAddrTab[1], tableNumberByte, dataTableNumberValue};
		} catch (DecoderException e) {
			throw new VCHException(-8);
		}
		return descriptor;
	}
	

	// Same as the KWPOnK ECU descriptor
	//
	public static byte[] kwpOnKAddressDescriptor(String reqAddress) throws VCHException {
			return kwpOnKDescriptor(reqAddress);
	}
	
	
	/**
	 * Each address needs 8 hex characters to yield the four bytes read below, because
	 * toAddressBytes pads only 2- and 3-character input.
	 */
	public static byte[] udsOnCanFiatDescriptor(String reqAddress, String repAddress) throws VCHException {
		Tracer.debug(instance, "EcuDescriptorFactory - Creating UDSOnCANFiatEcuDescriptor : REQ_ADDRESS = " + reqAddress + " & REP_ADDRESS = " + repAddress + "...");
		byte[] descriptor = null;
		byte[] destDescriptor = null;
		byte[] srcDescriptor = null;
		// An UDSOnCanFiatEcuDescriptor is composed of 8 bytes : 1 32 bits destination address + 1 32 bits source address
		try {
			byte[] reqAddress32 = toAddressBytes(reqAddress, 8);
			byte[] repAddress32 = toAddressBytes(repAddress, 8); 
			// DESTINATION_ADDRESS is REP_ADDRESS (first 4 bytes)
			destDescriptor = new byte[] {repAddress32[0], repAddress32[1], repAddress32[2], repAddress32[3]};
			// SOURCE_ADDRESS is REQ_ADDRESS (last 4 bytes)
			srcDescriptor = new byte[] {reqAddress32[0], reqAddress32[1], reqAddress32[2], reqAddress32[3]};
			// Global Descriptor
			descriptor = new byte[] {destDescriptor[0], destDescriptor[1], destDescriptor[2], destDescriptor[3], srcDescriptor[0], srcDescriptor[1], srcDescriptor[2], srcDescriptor[3]};
		} catch (DecoderException e) {
			throw new VCHException(-8);
		}
		return descriptor;
	}
	
	
	// PRIVATE METHODS
	private static byte[] toFourDigitBytes(String addr) throws VCHException, DecoderException {
		return toAddressBytes(addr, 4);
	}
	
	
	// Left-pads 2 or 3 character addresses to 4 characters before conversion
	private static byte[] toAddressBytes(String addr, int nbChars) throws VCHException, DecoderException {
		byte[] addrTab = null;
		// For 2- or 3-character input the result is padded to a 4-character form whatever nbChars
		// is, so "7E0" becomes "07E0" and gives {0x07, 0xE0}.
		if (addr == null || addr.length() > nbChars) {
			throw new VCHException(-8);
		}
		if (addr.length() == 3) {
			addrTab = ByteConverter.string2ByteArray(new StringBuffer("0").append(addr).toString());
		} else if (addr.length() == 2) {
			addrTab = ByteConverter.string2ByteArray(new StringBuffer("00").append(addr).toString());
		} else {
			addrTab = ByteConverter.string2ByteArray(addr);
		}
		// Fewer bytes than the nbChars form gives are refused like a too long address.
		if (addrTab.length < nbChars / 2) {
			throw new VCHException(-8);
		}
		return addrTab;
	}
	
}
