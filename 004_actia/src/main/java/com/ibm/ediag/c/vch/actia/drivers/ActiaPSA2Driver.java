package com.ibm.ediag.c.vch.actia.drivers;

import com.ibm.ediag.c.vch.actia.descriptors.ecu.EcuDescriptorFactory;
import com.ibm.ediag.c.vch.actia.descriptors.protocol.ProtocolDescriptorFactory;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLPSA2Config;
import com.ibm.ediag.util.trace.Tracer;

/**
 * Driver for PSA2 protocol on VCI Access library.
 */
public class ActiaPSA2Driver extends DeviceDriver {

    /** Actia Com Line Index */
    private final int comLineIndex;

    /** Access wrapper */
    private final VCIAccessWrapper accessWrapper;

    /** Read buffer */
    private byte[] readBuffer = new byte[100];

    /**
     * Creates a PSA2Driver.
     * 
     * @param newComLineIndex
     *            Actia Com Line Index to use
     * @param newAccessWrapper
     *            the VCIAccessWrapper wrapper
     */
    public ActiaPSA2Driver(int newComLineIndex, VCIAccessWrapper newAccessWrapper) {
        super("PSA2", "K", Integer.toString(newComLineIndex)); //$NON-NLS-1$
        this.comLineIndex = newComLineIndex;
        this.accessWrapper = newAccessWrapper;
    }


    /**
     * Sends a message over the diag tool and returns the response.
     * 
     * @param deviceConfig
     *            the device configuration to use
     * @param request
     *            the message to be sent
     * @return the response received
     * @throws VCHException
     */
    public byte[] send(EdiagMLEcuDeviceConfig deviceConfig, byte[] request) throws VCHException {
        // Unlike the KWP drivers, no per-send config step happens; the protocol is bound only by
        // open and reset.
        EdiagMLPSA2Config psaDeviceConfig = (EdiagMLPSA2Config) deviceConfig;
        // Send the message to obtain the response
        try {
            Tracer.debug(this, "ActiaPSA2Driver - Driver " + this.toString() + " : Sending " + ByteConverter.byteArray2String(request) + " for " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (DecoderException e) {
            throw new VCHException(-57);
        }
        byte[] ecuDescriptor = EcuDescriptorFactory.psa2Descriptor(psaDeviceConfig.getAddress());
        // 5000: response timeout
        int messageLength = this.accessWrapper.writeAndRead(ecuDescriptor, request, this.readBuffer, 5000);
        // Error ? Throw a VCHException
        if (messageLength < 0) {
            // Only negative lengths are errors; an empty reply is returned as a zero-length array,
            // unlike performInit.
            throw new VCHException(messageLength);
        }
        // Return the message
        byte[] msg = new byte[messageLength];
        System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
        return msg;
    }


    /**
     * Perform the Init Sequence.
     * 
     * @param deviceConfig
     *            the device configuration to use
     * @return the initialization response
     * @throws VCHException
     */
    public byte[] performInit(EdiagMLEcuDeviceConfig deviceConfig) throws VCHException {
        EdiagMLPSA2Config psaDeviceConfig = (EdiagMLPSA2Config) deviceConfig;
        Tracer.debug(this, "ActiaPSA2Driver - Driver " + this.toString() + " : Perform init on " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        // Perform the InitCommunication
        byte[] ecuDescriptor = EcuDescriptorFactory.psa2Descriptor(psaDeviceConfig.getAddress());
        // The PSA2 descriptor here comes from psa2Descriptor, the same helper that send uses for
        // addressing.
        int messageLength = this.accessWrapper.performInit(ecuDescriptor, this.readBuffer);
        // Return the message, an empty response is an error
        if (messageLength > 0) {
            byte[] msg = new byte[messageLength];
            System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
            return msg;
        }
        // A negative length is forwarded as the error code; a zero-length init reply becomes -5.
        throw new VCHException(messageLength != 0 ? messageLength : -5);
    }

    /**
     * Opens the driver.
     * 
     * @throws VCHException
     */
    public void open() throws VCHException {
        Tracer.debug(this, "ActiaPSA2Driver - Opening Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.changeComLineIfNecessary(this.comLineIndex);
        // Apply the protocol
        byte[] protocol = ProtocolDescriptorFactory.psa2ProtocolDescriptor();
        // The protocol is rebound on every open with no caching, so each open costs one
        // bindProtocol call.
        this.accessWrapper.bindProtocol(protocol);
        Tracer.debug(this, "ActiaPSA2Driver - Driver " + this.toString() + " opened."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Closes the driver.
     */
    public void close() {
        // Nothing to do
    }

    /**
     * Reset the channel.
     * 
     * @throws VCHException
     */
    public void reset() throws VCHException {
        Tracer.debug(this, "ActiaPSA2Driver - Opening Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.forceChangeComLine(this.comLineIndex);
        // Apply the protocol
        byte[] protocol = ProtocolDescriptorFactory.psa2ProtocolDescriptor();
        this.accessWrapper.bindProtocol(protocol);
        Tracer.debug(this, "ActiaPSA2Driver - Driver " + this.toString() + " opened."); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
