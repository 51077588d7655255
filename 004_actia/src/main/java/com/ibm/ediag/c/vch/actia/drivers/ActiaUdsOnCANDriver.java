/*
 * Runs UDS exchanges over CAN through a VCI access wrapper. Each send or init call casts the
 * config to the UDS-on-CAN type, binds a protocol descriptor for its access type and builds an ECU
 * address descriptor. It then does one write-and-read with a 5000 timeout into a shared receive
 * buffer and copies out the bytes received. Binding is cached in the last config object and the
 * last bound protocol bytes, so the wrapper is asked to bind again only when both the config
 * object and the descriptor bytes differ. open, close and reset clear this cache, and open and
 * reset also select the driver's communication line.
 */
package com.ibm.ediag.c.vch.actia.drivers;

import com.ibm.ediag.c.vch.actia.descriptors.ecu.EcuDescriptorFactory;
import com.ibm.ediag.c.vch.actia.descriptors.protocol.ProtocolDescriptorFactory;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLUdsOnCANConfig;
import com.ibm.ediag.util.trace.Tracer;

public class ActiaUdsOnCANDriver extends DeviceDriver {
	
	/** Communication line */
	private final int comLine;
	/** Wrapper to send commands */
	private final VCIAccessWrapper accessWrapper;
	/** Protocol currently binded on the access module */
	private byte[] boundProtocol = null;
	/** Buffer to receive data fron VCI */
	private byte[] receiveBuffer = new byte[100];
	/** Ecu configuration on wich the protocol is supposed to be already bounded */
	private EdiagMLUdsOnCANConfig lastConfig = null;
	
	/**
	 * Constructor used for UDS over CAN
	 * @param comLine	Communication line
	 * @param accessWrapper	Wrapper to call VCI commands
	 */
	public ActiaUdsOnCANDriver(int comLine, VCIAccessWrapper accessWrapper) {
		super("UDS", "CAN", Integer.toString(comLine));
		this.comLine = comLine;
		this.accessWrapper = accessWrapper;
	}
	
	/**
	 * Constructor used for UDS with a given access type
	 * @param comLine	Communication line
	 * @param accessWrapper Wrapper to call VCI commands
	 * @param type Accesstype
	 */
	public ActiaUdsOnCANDriver(int comLine, VCIAccessWrapper accessWrapper, String type) {
		super("UDS", type, Integer.toString(comLine));
		this.comLine = comLine;
		this.accessWrapper = accessWrapper;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.vch.driver.DeviceDriver#send(com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig, byte[])
	 */
	public byte[] send(EdiagMLEcuDeviceConfig config, byte[] request)
			throws VCHException {
		
		// Any other config type fails here with a ClassCastException.
		EdiagMLUdsOnCANConfig myConfig = (EdiagMLUdsOnCANConfig) config;
		
		// Binding comes before building the address, so an unsupported access type binds nothing
		// and then fails in buildAddress with code -8.
		bindConfig(myConfig);
		
		try {
			Tracer.debug(this, "ActiaUdsOnCANDriver - Driver " + this.toString() + " : Sending " + ByteConverter.byteArray2String(request) + " for " + myConfig.toString());
		} catch (DecoderException e) {
			// A failure while formatting the request for the trace line aborts the send with code
			// -57, before anything is written.
			throw new VCHException(-57);
		}
		
		byte[] fullAddress = this.buildAddress(myConfig);
		
		int receivedByteCount = this.accessWrapper.writeAndRead(fullAddress, request, receiveBuffer, 5000);
		
		if (receivedByteCount > 0) {
			byte[] result = new byte[receivedByteCount];
			System.arraycopy(receiveBuffer, 0, result, 0, receivedByteCount);
			return result;
		} else {
			// A negative count is passed through as the error code, and zero is mapped to -5: a
			// count of -3 throws VCHException(-3), while 0 throws VCHException(-5).
			throw new VCHException(receivedByteCount != 0 ? receivedByteCount : -5);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.vch.driver.DeviceDriver#performInit(com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig)
	 */
	public byte[] performInit(EdiagMLEcuDeviceConfig config) throws VCHException {
		
		byte[] initResponse = null;
		
		EdiagMLUdsOnCANConfig myConfig = (EdiagMLUdsOnCANConfig) config;
		
		Tracer.debug(this, "ActiaUdsOnCANDriver - Driver " + this.toString() + " : Performing init on " + myConfig.toString());
		
		bindConfig(myConfig);
		
		try {
			// The init request comes from the config as a string, and a decode failure here is
			// reported as -101.
			byte[] initRequest = ByteConverter.string2ByteArray(myConfig.getInitRequest());
			byte[] fullAddress = buildAddress(myConfig);
			
			int receivedByteCount = this.accessWrapper.writeAndRead(fullAddress, initRequest, receiveBuffer, 5000);
			
			if (receivedByteCount > 0) {
				byte[] result = new byte[receivedByteCount];
				System.arraycopy(receiveBuffer, 0, result, 0, receivedByteCount);
				initResponse = result;
			} else {
				throw new VCHException(receivedByteCount != 0 ? receivedByteCount : -5);
			}
		} catch (DecoderException e) {
			throw new VCHException(-101);
		}
		
		return initResponse;
	}
	
	private byte[] buildAddress(EdiagMLUdsOnCANConfig myConfig) throws VCHException {
		byte[] fullAddress = null;
		
		// Only these two access types are accepted, compared case-insensitively, and both share
		// the same address descriptor built from the request and response addresses.
		if (myConfig.getAccessType().equalsIgnoreCase("CAN FIAT 500") ||
				myConfig.getAccessType().equalsIgnoreCase("CAN FIAT 50")) {
			fullAddress = EcuDescriptorFactory.udsOnCanFiatDescriptor(myConfig.getReqAddress(), myConfig.getRepAddress());
		} else {
			throw new VCHException(-8);
		}
		
		return fullAddress;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.vch.driver.DeviceDriver#open()
	 */
	public void open() throws VCHException {
		Tracer.debug(this, "ActiaUdsOnCANDriver - Opening Driver " + this.toString() + "...");
		// Unlike reset, which forces the line change, this only switches when the wrapper finds it
		// necessary.
		this.accessWrapper.changeComLineIfNecessary(this.comLine);
		this.boundProtocol = null;
		this.lastConfig = null;
		Tracer.debug(this, "ActiaUdsOnCANDriver - Driver " + this.toString() + " opened.");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.vch.driver.DeviceDriver#close()
	 */
	public void close() {
		this.boundProtocol = null;
		this.lastConfig = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.vch.driver.DeviceDriver#reset()
	 */
	public void reset() throws VCHException {
		Tracer.debug(this, "ActiaUdsOnCANDriver - Reseting Driver " + this.toString() + "...");
		this.accessWrapper.forceChangeComLine(this.comLine);
		this.boundProtocol = null;
		this.lastConfig = null;
		Tracer.debug(this, "ActiaUdsOnCANDriver - Driver " + this.toString() + " reseted.");
	}
	
	/**
	 * Returns true when either array is null or the lengths differ, and false only for equal
	 * length with every byte equal: bound {1,2} against {1,2} gives false, against {1,3} gives
	 * true.
	 */
	private boolean protocolChanged(byte[] protocol) {
		boolean changed = true;
		
		if (this.boundProtocol != null && protocol != null && this.boundProtocol.length == protocol.length) {
			changed = false;
			for (int i = 0; i < this.boundProtocol.length; i++) {
				if (this.boundProtocol[i] != protocol[i]) {
					changed = true;
					break;
				}
			}
		}
		
		return changed;
	}
	
	private void bindConfig(EdiagMLUdsOnCANConfig configToBind) throws VCHException {
		
		// Reference comparison: a different config object with equal values still rebuilds the
		// descriptor, though protocolChanged may still skip the actual rebind.
		if (configToBind == this.lastConfig) return; // Always the same config
		
		byte[] protocol = null;
		
		if (configToBind.getAccessType().equalsIgnoreCase("CAN FIAT 500")) {
			protocol = ProtocolDescriptorFactory.udsOnCan500FiatProtocolDescriptor(configToBind.getInterReqRep());
		} else if (configToBind.getAccessType().equalsIgnoreCase("CAN FIAT 50")) {
			protocol = ProtocolDescriptorFactory.udsOnCan50FiatProtocolDescriptor(configToBind.getInterReqRep());
		}
		
		// Protocol stays null for any other access type, so nothing is bound.
		if (protocol != null) {
			
			if (this.protocolChanged(protocol)) {
				// if protocol has changed
				// We bind the proper protocol descriptor
				this.accessWrapper.bindProtocol(protocol);
				this.boundProtocol = protocol;
			}
			
		}
		
		// Not reached if bindProtocol throws, so a failed bind is attempted again on the next call
		// with the same config.
		this.lastConfig = configToBind;

	}
}
