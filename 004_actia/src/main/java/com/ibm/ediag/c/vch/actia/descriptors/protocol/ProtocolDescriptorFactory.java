/*
 * Builds the byte arrays that describe a diagnostic protocol through static methods, and each
 * array starts with a protocol id byte from IDescriptorConstants. The KWP-on-K builder maps the
 * init type to a type byte, fills any missing timing parameter with a default and then packs four
 * 16-bit values. The CAN and UDS builders put one 16-bit INTER_REQ_REP after the id, with 250 used
 * when it is null. Every 16-bit value goes through toTwoByteArray, which writes the low byte
 * first. The private instance exists only as the source object passed to Tracer.
 */
package com.ibm.ediag.c.vch.actia.descriptors.protocol;

import com.ibm.ediag.c.vch.actia.api.IDescriptorConstants;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.util.trace.Tracer;

public class ProtocolDescriptorFactory  {
	
	/**
	 * Held only so the static methods have an object to pass to Tracer as the log source; the
	 * private constructor means no other instance is made.
	 */
	private static final ProtocolDescriptorFactory instance = new ProtocolDescriptorFactory();
	
	
	private ProtocolDescriptorFactory() {
		// Does nothing ...
	}
	
	// DESCRIPTORS VERIFICATION RULES :
	//
	// Missing optional parameters are replaced by default values
	//
	// Protocol Descriptor KWPOnK creation rule :
	// 	 INTER_REQ_REP_KWP			=> Integer
	//   INTER_REP_REQ_KWP			=> Integer
	//   INTER_BYTE_REQ_KWP			=> Integer
	//   TIME_BEFORE_INIT_KWP		=> Integer
	//
	public static byte[] kwpOnKProtocolDescriptor(int initType, Integer timeBeforeInit, Integer timeAfterInit, Integer interReqRep, Integer interRepReq, Integer interByteReq) throws VCHException {
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating KWPOnKProtocolDescriptor...");
		byte[] descriptor = null;
		// A kwpOnKProtocolDescriptor is composed of 10 bytes : one 08 bits ProtocolId, one 08 bits TypeId, four 16 bits parameters
		byte protoDescId = IDescriptorConstants.KWP2000;
		// Stays 0 only until the switch assigns it, because any initType other than FAST_INIT_TYPE
		// (0) or SLOW_INIT_TYPE (1) is logged and rejected with VCHException(-202) before anything
		// is built.
		byte protoType = (byte) 0x00;
		// Init Type
		switch (initType) {
			case IDescriptorConstants.SLOW_INIT_TYPE:
				protoType = IDescriptorConstants.SLOW_INIT; break;
			case IDescriptorConstants.FAST_INIT_TYPE:
				protoType = IDescriptorConstants.FAST_INIT; break;
			default:
				Tracer.errorCode(instance, "C_VCI_0119", new Object[] {new Byte((byte) 0)});
				throw new VCHException(-202);
		}
		
		Tracer.debug(instance, "INIT_TYPE        = " + initType);
		
		// Both branches give 300, so the init type does not change this default; the same holds
		// for the defaults 250, 1 and 0 below.
		if (timeBeforeInit == null) {
			Tracer.warning(instance, "TIME_BEFORE_INIT is missing! Using default value.");
			if (initType == IDescriptorConstants.FAST_INIT_TYPE) {
				timeBeforeInit = new Integer(300);
			} else {
				timeBeforeInit = new Integer(300);
			}
		}
		Tracer.debug(instance, "TIME_BEFORE_INIT = " + timeBeforeInit.intValue());
		byte[] timeBeforeInitArray = toTwoByteArray(timeBeforeInit);

		
		if (interReqRep == null) {
			Tracer.warning(instance, "INTER_REQ_REP is missing! Using default value.");
			if (initType == IDescriptorConstants.FAST_INIT_TYPE) {
				interReqRep = new Integer(250);
			} else {
				interReqRep = new Integer(250);
			}
		}
		Tracer.debug(instance, "INTER_REQ_REP    = " + interReqRep.intValue());
		byte[] interReqRepArray = toTwoByteArray(interReqRep);		
		
		// INTER_REP_REQ falls back to TIME_AFTER_INIT when that is given, and to the default 1
		// only when both are null; TIME_AFTER_INIT has no other use and no slot of its own in the
		// descriptor.
		if (interRepReq == null) {
			Tracer.warning(instance, "INTER_REP_REQ is missing! Using TIME_AFTER_INIT value.");
			if (timeAfterInit == null) {
				Tracer.warning(instance, "TIME_AFTER_INIT is missing! Using default value.");
				if (initType == IDescriptorConstants.FAST_INIT_TYPE) {
					interRepReq = new Integer(1);
				} else {
					interRepReq = new Integer(1);
				}
				Tracer.debug(instance, "INTER_REP_REQ    = " + interRepReq.intValue());
			} else {
				interRepReq = timeAfterInit;
				Tracer.debug(instance, "INTER_REP_REQ    = " + interRepReq.intValue() + " (TIME_AFTER_INIT)");
			}
		}
		byte[] interRepReqArray = toTwoByteArray(interRepReq);
				
		if (interByteReq == null) {
			Tracer.warning(instance, "INTER_BYTE_REQ is missing! Using default value.");
			if (initType == IDescriptorConstants.FAST_INIT_TYPE) {
				interByteReq = new Integer(0);
			} else {
				interByteReq = new Integer(0);
			}
		}
		Tracer.debug(instance, "INTER_BYTE_REQ   = " + interByteReq.intValue());
		byte[] interByteReqArray = toTwoByteArray(interByteReq);

		// Ten bytes: id 1, the type byte, then TIME_BEFORE_INIT, INTER_REP_REQ, INTER_REQ_REP and
		// INTER_BYTE_REQ, each low byte first. Note that INTER_REP_REQ is placed before
		// INTER_REQ_REP. Example: slow init with every timing null gives 01 01 2C 01 01 00 FA 00
		// 00 00.
		descriptor = new byte[] {
						protoDescId,
						protoType,
						timeBeforeInitArray[0], 
						timeBeforeInitArray[1], 
						interRepReqArray[0], 
						interRepReqArray[1], 
						interReqRepArray[0], 
						interReqRepArray[1], 
						interByteReqArray[0], 
						interByteReqArray[1]
		};

		return descriptor;
	}
	
	
	/**
	 * Takes no parameters, so the descriptor is always the single byte 2.
	 */
	public static byte[] psa2ProtocolDescriptor() throws VCHException {
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating PSA2ProtocolDescriptor...");
		// A psa2ProtocolDescriptor is composed of one byte : the protocol id (2 for all PSA2 ECUs)
		return new byte[] {IDescriptorConstants.PSA2};
	}
	
	
	// Protocol Descriptor KWPOnCAN creation rule :
	//	 INTER_REQ_REP_KWP			=> Integer
	//
	public static byte[] kwpOnCanProtocolDescriptor(Integer interReqRep) throws VCHException {
		// Three bytes: id 3, then INTER_REQ_REP low byte first; a null value becomes 250, giving
		// 03 FA 00.
		byte protoDescID = IDescriptorConstants.CAN;
		
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating KWPOnCANProtocolDescriptor...");

		if (interReqRep == null) {
			Tracer.warning(instance, "INTER_REQ_REP is missing! Using default value.");
			interReqRep = new Integer(250);
		}
		Tracer.debug(instance, "INTER_REQ_REP    = " + interReqRep.intValue());
		byte[] interReqRepArray = toTwoByteArray(interReqRep);
		
		return new byte[] {protoDescID, interReqRepArray[0], interReqRepArray[1]};
	}
	
	
	public static byte[] kwpOnCanMitsubishiProtocolDescriptor(Integer interReqRep) throws VCHException {
		// Same layout and default as the KWP-on-CAN descriptor, but with id 8, so 250 gives 08 FA
		// 00.
		byte protoDescID = IDescriptorConstants.CAN_MITSUBISHI;
		
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating KWPOnCANMitsubishiProtocolDescriptor...");

		if (interReqRep == null) {
			Tracer.warning(instance, "INTER_REQ_REP is missing! Using default value.");
			interReqRep = new Integer(250);
		}
		Tracer.debug(instance, "INTER_REQ_REP    = " + interReqRep.intValue());
		byte[] interReqRepArray = toTwoByteArray(interReqRep);
		
		return new byte[] {protoDescID, interReqRepArray[0], interReqRepArray[1]};
	}

	
	/**
	 * Only the id byte 7, with no timing parameters.
	 */
	public static byte[] kwpOnCanFiatProtocolDescriptor() throws VCHException {
	Tracer.debug(instance, "ProtocolDescriptorFactory - Creating KWPOnCANFiatProtocolDescriptor...");
	// A kwpOnCANFiatEcuProtocolDescriptor is composed of one byte : the protocol id (7 for all KWPOnCANFiat)
		return new byte[] {IDescriptorConstants.CAN_FIAT};
	}
	
	
	// Protocol Descriptor KWPOnKFiat creation rule :
	// 	 none
	//
	public static byte[] kwpOnKFiatProtocolDescriptor(int initType) throws VCHException {
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating KWPOnKFiatProtocolDescriptor...");
		// A KWPOnKFiat protocol descriptor is composed of two bytes : the protocol id (6) and the init type
		byte protoDescId = IDescriptorConstants.K_FIAT;
		// Uses the same init type mapping as the KWP-on-K builder, giving 06 00 for fast init or
		// 06 01 for slow init; an unknown type throws VCHException(-202).
		byte protoType = (byte) 0x00;
		
		// Init Type
		switch (initType) {
			case IDescriptorConstants.SLOW_INIT_TYPE:
				protoType = IDescriptorConstants.SLOW_INIT; break;
			case IDescriptorConstants.FAST_INIT_TYPE:
				protoType = IDescriptorConstants.FAST_INIT; break;
			default:
				Tracer.errorCode(instance, "C_VCI_0119", new Object[] {new Byte((byte) -1)});
				throw new VCHException(-202);
		}

		return new byte[] {protoDescId, protoType};
	}

	
	// Protocol Descriptor UDSOnCAN500Fiat creation rule :
	//	 INTER_REQ_REP_UDS			=> Integer
	//
	public static byte[] udsOnCan500FiatProtocolDescriptor(Integer interReqRep) throws VCHException {
		// Id 9 followed by INTER_REQ_REP low byte first, with 250 (09 FA 00) when it is null.
		byte protoDescID = IDescriptorConstants.CAN500_FIAT;
		
		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating UDSOnCAN500FiatProtocolDescriptor...");

		if (interReqRep == null) {
			Tracer.warning(instance, "INTER_REQ_REP is missing! Using default value.");
			interReqRep = new Integer(250);
		}
		Tracer.debug(instance, "INTER_REQ_REP    = " + interReqRep.intValue());
		byte[] interReqRepArray = toTwoByteArray(interReqRep);
		
		return new byte[] {protoDescID, interReqRepArray[0], interReqRepArray[1]};
	}
	
	
	// Protocol Descriptor UDSOnCAN50Fiat creation rule :
	//	 INTER_REQ_REP_UDS			=> Integer
	//
	public static byte[] udsOnCan50FiatProtocolDescriptor(Integer interReqRep) throws VCHException {
		// Id 10; otherwise built the same way as the 500 variant.
		byte protoDescID = IDescriptorConstants.CAN50_FIAT;

		Tracer.debug(instance, "ProtocolDescriptorFactory - Creating UDSOnCAN50FiatProtocolDescriptor...");

		if (interReqRep == null) {
			Tracer.warning(instance, "INTER_REQ_REP is missing! Using default value.");
			interReqRep = new Integer(250);
		}
		Tracer.debug(instance, "INTER_REQ_REP    = " + interReqRep.intValue());
		byte[] interReqRepArray = toTwoByteArray(interReqRep);

		return new byte[] {protoDescID, interReqRepArray[0], interReqRepArray[1]};
	}
	
	
	// PRIVATE METHODS
	// Splits the value into its low byte followed by its high byte
	private static byte[] toTwoByteArray	(Integer val) {  
		// val must not be null, since intValue is called on it; every caller here substitutes a
		// default before calling.
		int value = val.intValue();

		int temp = value;
	    // Subtracting 256 until the value fits gives value mod 256 for non-negative input; for
	    // example, 300 becomes 44 (0x2C).
	    while (temp > 255) {
	    	temp = temp - 256;
	    }
	    byte lsb = (byte)temp;
	    byte msb = 0x00;
	    // The high byte is value / 256 cast to byte, so 300 gives 1 and values up to 255 leave it
	    // 0; above 65535 the cast keeps only the low 8 bits of the quotient.
	    if (value > 255) {
	    	msb = (byte)(value / 256);
	    }

		return new byte[] {lsb, msb};	
	} 

	
}
