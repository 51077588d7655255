package com.ibm.ediag.c.vch.actia.drivers;

import com.ibm.ediag.c.vch.actia.descriptors.ecu.EcuDescriptorFactory;
import com.ibm.ediag.c.vch.actia.descriptors.protocol.ProtocolDescriptorFactory;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLKwpOnCANConfig;
import com.ibm.ediag.util.trace.Tracer;

/**
 * Driver for KWPOnCAN protocol on VCI Access library.
 */
public class ActiaKwpOnCANDriver extends DeviceDriver {

    /** Actia Com Line Index */
    private final int comLineIndex;

    /** Access wrapper */
    private final VCIAccessWrapper accessWrapper;

    /** Last activated protocol */
    private byte[] lastProtocol = null;

    /** Read buffer */
    private byte[] readBuffer = new byte[100];

    /** Last applied config */
    private EdiagMLKwpOnCANConfig lastConfig = null;


    /**
     * Creates a ActiaKwpOnCANDriver.
     * 
     * @param newComLineIndex
     *            Actia Com Line Index to use
     * @param newAccessWrapper
     *            the VCIAccessWrapper wrapper
     */
    public ActiaKwpOnCANDriver(int newComLineIndex, VCIAccessWrapper newAccessWrapper) {
        super("KWP2000", "CAN", Integer.toString(newComLineIndex)); //$NON-NLS-1$
        this.comLineIndex = newComLineIndex;
        this.accessWrapper = newAccessWrapper;
    }

    /**
     * Creates a ActiaKwpOnCANDriver.
     * 
     * @param newComLineIndex
     *            Actia Com Line Index to use
     * @param newAccessWrapper
     *            the VCIAccessWrapper wrapper
     * @param canDriverType
     *            Type of CAN driver
     */
    public ActiaKwpOnCANDriver(int newComLineIndex, VCIAccessWrapper newAccessWrapper, String canDriverType) {
        super("KWP2000", canDriverType, Integer.toString(newComLineIndex)); //$NON-NLS-1$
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
     * 
     * 
     * @see #lastConfig
     */
    public byte[] send(EdiagMLEcuDeviceConfig deviceConfig, byte[] request) throws VCHException {
        // Throws ClassCastException if the caller passes a config of another protocol type.
        EdiagMLKwpOnCANConfig canDeviceConfig = (EdiagMLKwpOnCANConfig) deviceConfig;
        // Apply the desired VCI Access Wrapper configuration
        applyConfig(canDeviceConfig);
        // Send the message to obtain the response
        try {
            Tracer.debug(this, "ActiaKwpOnCANDriver - Driver " + this.toString() + " : Sending " + ByteConverter.byteArray2String(request) + " for " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (DecoderException e) {
            // The request is only traced here, but a decoding failure still aborts the send with
            // -57 before anything is written.
            throw new VCHException(-57);
        }

        // Addressing is built after applyConfig, so an unknown access type has already been stored
        // as lastConfig before -8 is thrown.
        byte[] ecuDescriptor = this.buildAddressing(canDeviceConfig);
        // 5000: response timeout
        int messageLength = this.accessWrapper.writeAndRead(ecuDescriptor, request, this.readBuffer, 5000);
        // Return the message, an empty response is an error
        if (messageLength > 0) {
            byte[] msg = new byte[messageLength];
            // Only the first messageLength bytes of the shared 100-byte buffer belong to this
            // reply; the copy keeps later calls from overwriting it.
            System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
            return msg;
        }
        // A negative length is forwarded as the error code; a zero-length reply becomes -5.
        throw new VCHException(messageLength != 0 ? messageLength : -5);
    }

    /**
     * Perform the Init Sequence.
     * 
     * @param deviceConfig
     *            the device configuration to use
     * @return the initialization response
     * @throws VCHException
     * 
     * 
     * @see #lastConfig
     */
    public byte[] performInit(EdiagMLEcuDeviceConfig deviceConfig) throws VCHException {
        EdiagMLKwpOnCANConfig canDeviceConfig = (EdiagMLKwpOnCANConfig) deviceConfig;
        Tracer.debug(this, "ActiaKwpOnCANDriver - Driver " + this.toString() + " : Performing init on " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        // Apply the desired VCI Access Wrapper configuration
        applyConfig(canDeviceConfig);
        try {
            // The init request comes from the configuration as a string; if it cannot be decoded,
            // the call fails with -101.
            byte[] msg = ByteConverter.string2ByteArray(canDeviceConfig.getInitRequest());
            // Perform the InitCommunication
            byte[] ecuDescriptor = this.buildAddressing(canDeviceConfig);
            int messageLength = this.accessWrapper.writeAndRead(ecuDescriptor, msg, this.readBuffer, 5000);
            // Return the message, an empty response is an error
            if (messageLength > 0) {
                byte[] response = new byte[messageLength];
                System.arraycopy(this.readBuffer, 0, response, 0, messageLength);
                return response;
            }
            // Same rule as send: a negative length is forwarded, zero becomes -5.
            throw new VCHException(messageLength != 0 ? messageLength : -5);
        } catch (DecoderException e) {
            throw new VCHException(-101);
        }
    }


    /**
     * Build an ECU descriptor, based on the access type of the configuration.
     * 
     * @param config
     *            a KWP On CAN configuration
     * @return ECU descriptor
     * @throws VCHException
     *             if the access type is unknown
     */
    private byte[] buildAddressing(EdiagMLKwpOnCANConfig config) throws VCHException {
        byte[] ecuDescriptor = null;
        // "CAN" and "CAN MITSUBISHI" share the same addressing; only the protocol descriptor bound
        // in applyConfig differs.
        if (config.getAccessType().equalsIgnoreCase("CAN") || //$NON-NLS-1$
                config.getAccessType().equalsIgnoreCase("CAN MITSUBISHI")) {
            // Built CAN addressing descriptor
            ecuDescriptor = EcuDescriptorFactory.kwpOnCanDescriptor(config.getReqAddress(), config.getRepAddress());

        } else if (config.getAccessType().equalsIgnoreCase("CANFIAT") || //$NON-NLS-1$
                config.getAccessType().equalsIgnoreCase("CAN FIAT")) { //$NON-NLS-1$
            // Built CANFIAT addressing descriptor
            ecuDescriptor = EcuDescriptorFactory.kwpOnCanFiatDescriptor(config.getReqAddress(), config.getRepAddress(), config.getEcuCode());
        } else {
            // This case should NOT happen !
            throw new VCHException(-8);
        }
        return ecuDescriptor;
    }


    /**
     * Opens the channel.
     * 
     * @throws VCHException
     * 
     * 
     * @see #lastConfig
     */
    public void open() throws VCHException {
        Tracer.debug(this, "ActiaKwpOnCANDriver - Opening Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.changeComLineIfNecessary(this.comLineIndex);
        // Reset the Protocol
        this.lastProtocol = null;
        this.lastConfig = null;
        Tracer.debug(this, "ActiaKwpOnCANDriver - Driver " + this.toString() + " opened."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Closes the channel.
     */
    public void close() {
        this.lastProtocol = null;
        // Clearing lastConfig forces the next send or init to run applyConfig again after
        // reopening.
        this.lastConfig = null;
    }

    /**
     * Reset the channel.
     * 
     * @throws VCHException
     * 
     * 
     * @see #lastConfig
     */
    public void reset() throws VCHException {
        Tracer.debug(this, "ActiaKwpOnCANDriver - Reseting Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.forceChangeComLine(this.comLineIndex);
        // Reset the Protocol
        this.lastProtocol = null;
        // Both caches are dropped because forceChangeComLine may leave the line without the
        // protocol that was bound before.
        this.lastConfig = null;
        Tracer.debug(this, "ActiaKwpOnCANDriver - Driver " + this.toString() + " reseted."); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Checks whether the given protocol differs from the last bound one.
     * 
     * @param newProtocol
     *            the Protocol to use
     * @return true if Protocol is changed
     */
    private boolean isProtocolChanged(byte[] newProtocol) {
        // true if no protocol nor last protocol or protocol length has changed
        if ((this.lastProtocol == null) || (newProtocol == null) || (this.lastProtocol.length != newProtocol.length)) {
            // A missing or differently sized descriptor always counts as a change, so a rebind is
            // never skipped wrongly.
            return true;
        }
        // else : compare byte by byte
        else {
            int i;
            for (i = 0; i < this.lastProtocol.length; i++) {
                if (this.lastProtocol[i] != newProtocol[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the VCI Access wrapper configuration to use for this Send message.
     * 
     * @param config
     *            the configuration to use
     * @throws VCHException
     * 
     * 
     * @see #lastConfig
     */
    private void applyConfig(EdiagMLKwpOnCANConfig config) throws VCHException {
        // No need to change anything ?
        if (config == this.lastConfig) {
            // Config identity, not equality, is compared, so an equal but distinct config object
            // still goes through the full check.
            return;
        }
        // Protocol to apply
        byte[] protocolDescriptor = null;
        // Derives on Protocol Types
        if (config.getAccessType().equalsIgnoreCase("CANFIAT") || //$NON-NLS-1$
                config.getAccessType().equalsIgnoreCase("CAN FIAT")) {
            // CANFIAT Protocol Descriptor
            protocolDescriptor = ProtocolDescriptorFactory.kwpOnCanFiatProtocolDescriptor();

        } else {
            // For any other access type no descriptor is built, the current binding stays, and the
            // config is still cached.
            if (config.getAccessType().equalsIgnoreCase("CAN")) {
                // CAN Protocol Descriptor
                protocolDescriptor = ProtocolDescriptorFactory.kwpOnCanProtocolDescriptor(config.getInterReqRep());

            } else if (config.getAccessType().equalsIgnoreCase("CAN MITSUBISHI")) {
                // CAN MITSUBISHI Protocol Descriptor
                protocolDescriptor = ProtocolDescriptorFactory.kwpOnCanMitsubishiProtocolDescriptor(config.getInterReqRep());
            }
        }
        // Protocol needs to be changed ?
        if (protocolDescriptor != null && this.isProtocolChanged(protocolDescriptor)) {
            // The wrapper is bound before lastProtocol is updated, so if bindProtocol throws, the
            // cache still holds the old descriptor.
            this.accessWrapper.bindProtocol(protocolDescriptor);
            this.lastProtocol = protocolDescriptor;
        }
        // Store the last config
        this.lastConfig = config;
    }
}
