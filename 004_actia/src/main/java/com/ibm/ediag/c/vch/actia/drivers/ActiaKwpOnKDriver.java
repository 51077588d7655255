package com.ibm.ediag.c.vch.actia.drivers;

import com.ibm.ediag.c.vch.actia.api.IDescriptorConstants;
import com.ibm.ediag.c.vch.actia.descriptors.ecu.EcuDescriptorFactory;
import com.ibm.ediag.c.vch.actia.descriptors.protocol.ProtocolDescriptorFactory;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLKwpOnKConfig;
import com.ibm.ediag.util.trace.Tracer;

/**
 * Driver for KWPOnK protocol on VCI Access library.
 */
public class ActiaKwpOnKDriver extends DeviceDriver {

    /** Actia Com Line Index */
    private final int comLineIndex;

    /** Access wrapper */
    private final VCIAccessWrapper accessWrapper;

    /** Last activated protocol */
    private byte[] lastProtocol = null;

    /** Read buffer */
    private byte[] readBuffer = new byte[100];

    /** Initialize pattern */
    private final static byte[] initPattern = new byte[] {0x21, (byte) 0x80};

    /** Last applied config */
    private EdiagMLKwpOnKConfig lastConfig = null;

    /**
     * Creates a ActiaKwpOnKDriver.
     * 
     * @param newComLineIndex
     *            Actia Com Line Index to use
     * @param newAccessWrapper
     *            the VCIAccessWrapper wrapper
     */
    public ActiaKwpOnKDriver(int newComLineIndex, VCIAccessWrapper newAccessWrapper) {
        // Defaults the line type to "K"; the other constructor lets callers supply their own type.
        super("KWP2000", "K", Integer.toString(newComLineIndex)); //$NON-NLS-1$
        this.comLineIndex = newComLineIndex;
        this.accessWrapper = newAccessWrapper;
    }

    /**
     * Creates a ActiaKwpOnKDriver.
     * 
     * @param newComLineIndex
     *            Actia Com Line Index to use
     * @param newAccessWrapper
     *            the VCIAccessWrapper wrapper
     * @param kDriverType
     *            Type of K driver
     */
    public ActiaKwpOnKDriver(int newComLineIndex, VCIAccessWrapper newAccessWrapper, String kDriverType) {
        super("KWP2000", kDriverType, Integer.toString(newComLineIndex)); //$NON-NLS-1$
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
     * @see #lastConfig
     */
    public byte[] send(EdiagMLEcuDeviceConfig deviceConfig, byte[] request) throws VCHException {
        EdiagMLKwpOnKConfig kDeviceConfig = (EdiagMLKwpOnKConfig) deviceConfig;
        // Apply the desired VCI Access Wrapper configuration
        applyConfig(kDeviceConfig);
        // Send the message to obtain the response
        try {
            Tracer.debug(this, "ActiaKwpOnKDriver - Driver " + this.toString() + " : Sending " + ByteConverter.byteArray2String(request) + " for " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (DecoderException e) {
            throw new VCHException(-57);
        }
        byte[] ecuDescriptor = this.buildAddressing(kDeviceConfig);
        // 5000: response timeout
        int messageLength = this.accessWrapper.writeAndRead(ecuDescriptor, request, this.readBuffer, 5000);
        // Return the message, an empty response is an error
        if (messageLength > 0) {
            byte[] msg = new byte[messageLength];
            System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
            return msg;
        }
        throw new VCHException(messageLength != 0 ? messageLength : -5);
    }

    /**
     * Perform the Init Sequence.
     * 
     * @param deviceConfig
     *            the device configuration to use
     * @return the initialization response
     * @throws VCHException
     * @see #lastConfig
     */
    public byte[] performInit(EdiagMLEcuDeviceConfig deviceConfig) throws VCHException {
        EdiagMLKwpOnKConfig kDeviceConfig = (EdiagMLKwpOnKConfig) deviceConfig;
        int messageLength;
        Tracer.debug(this, "ActiaKwpOnKDriver - Driver " + this.toString() + " : Performing init on " + deviceConfig.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        // No init info in ECU configuration ? Try two stategies
        if (kDeviceConfig.getInit() == -1) {
            // Try init type 0 first
            try {
                kDeviceConfig.setInit(IDescriptorConstants.FAST_INIT_TYPE);
                // The recursive call runs with init 0, so it cannot reach this branch again. The
                // config object is changed permanently, so later calls reuse the init type that
                // worked.
                return this.performInit(kDeviceConfig);
            }
            // On failure, use init type 1
            catch (VCHException ex) {
                // Only a VCHException from the init 0 attempt leads here. If init 1 also fails,
                // that second exception reaches the caller.
                kDeviceConfig.setInit(IDescriptorConstants.SLOW_INIT_TYPE);
                this.lastConfig = null;
                return this.performInit(kDeviceConfig);
            }
        }
        // Apply the desired VCI Access Wrapper configuration
        applyConfig(kDeviceConfig);
        // Init types other than 3 perform the init sequence on the line
        if (kDeviceConfig.getInit() != 3) {
            // On the line path the descriptor is always built with the plain K factory, even for
            // KFIAT access types.
            byte[] ecuDescriptor = EcuDescriptorFactory.kwpOnKDescriptor(kDeviceConfig.getAddress());
            // Init the communication
            messageLength = this.accessWrapper.performInit(ecuDescriptor, this.readBuffer);
            // Error ? Throw a VCHException
            if (messageLength < 0) {
                // On this path a zero-length reply is accepted and returned as an empty array,
                // unlike the emulated path.
                throw new VCHException(messageLength);
            }
            // Return the message
            byte[] msg = new byte[messageLength];
            System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
            return msg;
        }
        // Else : emulate the comm
        byte[] ecuDescriptor = this.buildAddressing(kDeviceConfig);
        String startCommand = kDeviceConfig.getStartComm();
        if (startCommand != null && startCommand.length() != 0) {
            try {
                byte[] startCommandBytes = ByteConverter.string2ByteArray(startCommand);
                // The start command goes through send, whose response is discarded. A decoding
                // failure is only logged, but a send failure ends the init.
                this.send(deviceConfig, startCommandBytes);
            } catch (DecoderException e) {
                Tracer.warning(this, "Decoder Exception occured while sending startComm"); //$NON-NLS-1$
            }
        }
        // Perform the InitCommunication
        messageLength = this.accessWrapper.writeAndRead(ecuDescriptor, initPattern, this.readBuffer, 5000);
        // Return the message, an empty response is an error
        if (messageLength > 0) {
            byte[] msg = new byte[messageLength];
            System.arraycopy(this.readBuffer, 0, msg, 0, messageLength);
            return msg;
        }
        throw new VCHException(messageLength != 0 ? messageLength : -5);
    }


    /**
     * Build an ECU descriptor, based on the access type of the configuration.
     * 
     * @param config
     *            a KWP On K configuration
     * @return ECU descriptor
     * @throws VCHException
     *             if the access type is unknown
     */
    private byte[] buildAddressing(EdiagMLKwpOnKConfig config) throws VCHException {
        byte[] ecuDescriptor = null;
        if (config.getAccessType().equalsIgnoreCase("K")) { //$NON-NLS-1$
            // Built K addressing descriptor
            ecuDescriptor = EcuDescriptorFactory.kwpOnKDescriptor(config.getAddress());
        } else if (config.getAccessType().equalsIgnoreCase("KFIAT") || //$NON-NLS-1$
                config.getAccessType().equalsIgnoreCase("K FIAT")) { //$NON-NLS-1$
            // Built K fiat addressing descriptor
            ecuDescriptor = EcuDescriptorFactory.kwpOnKAddressDescriptor(config.getAddress());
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
     * @see #lastConfig
     */
    public void open() throws VCHException {
        Tracer.debug(this, "ActiaKwpOnKDriver - Opening Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.changeComLineIfNecessary(this.comLineIndex);
        // Reset the Protocol
        this.lastProtocol = null;
        this.lastConfig = null;
        Tracer.debug(this, "ActiaKwpOnKDriver - Driver " + this.toString() + " opened."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Closes the channel.
     */
    public void close() {
        this.lastProtocol = null;
        this.lastConfig = null;
    }

    /**
     * Reset the channel.
     * 
     * @throws VCHException
     * @see #lastConfig
     */
    public void reset() throws VCHException {
        Tracer.debug(this, "ActiaKwpOnKDriver - Reseting Driver " + this.toString() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Change the ComLine
        this.accessWrapper.forceChangeComLine(this.comLineIndex);
        // Reset the Protocol
        this.lastProtocol = null;
        this.lastConfig = null;
        Tracer.debug(this, "ActiaKwpOnKDriver - Driver " + this.toString() + " reseted."); //$NON-NLS-1$ //$NON-NLS-2$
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
     * @see #lastConfig
     */
    private void applyConfig(EdiagMLKwpOnKConfig config) throws VCHException {
        // No need to change anything ?
        if (config == this.lastConfig) {
            // Config identity, not equality, is compared. An init retry uses the same object with
            // its changed init value, so the retry clears lastConfig to rebuild the protocol.
            return;
        }
        // Protocol to apply
        byte[] protocolDescriptor = null;
        // Derives on init Types
        if (config.getInit() != 3) {
            if (config.getAccessType().equalsIgnoreCase("K")) //$NON-NLS-1$
            {
                // Protocol descriptor
                protocolDescriptor = ProtocolDescriptorFactory.kwpOnKProtocolDescriptor(config.getInit(), config.getTimeBeforeInit(), config.getTimeAfterInit(), config
                        .getInterReqRep(), config.getInterRepReq(), config.getInterByteReq());
            } else if (config.getAccessType().equalsIgnoreCase("KFIAT") || //$NON-NLS-1$
                    config.getAccessType().equalsIgnoreCase("K FIAT")) { //$NON-NLS-1$
                // Protocol descriptor
                protocolDescriptor = ProtocolDescriptorFactory.kwpOnKFiatProtocolDescriptor(config.getInit());

            }
        }
        // Init type 3
        else {
            // Bind a default protocol only if none is bound yet
            if (this.lastProtocol == null) {
                if (config.getAccessType().equalsIgnoreCase("K")) //$NON-NLS-1$
                {
                    // Protocol descriptor
                    protocolDescriptor = ProtocolDescriptorFactory.kwpOnKProtocolDescriptor(IDescriptorConstants.FAST_INIT_TYPE, new Integer(300), new Integer(1),
                            new Integer(250), new Integer(1), new Integer(0));
                } else if (config.getAccessType().equalsIgnoreCase("KFIAT") || //$NON-NLS-1$
                            config.getAccessType().equalsIgnoreCase("K FIAT")) { //$NON-NLS-1$
                    // Protocol descriptor
                    protocolDescriptor = ProtocolDescriptorFactory.kwpOnKFiatProtocolDescriptor(IDescriptorConstants.FAST_INIT_TYPE);
                }
            }
        }
        // Protocol needs to be changed ?
        if (protocolDescriptor != null && this.isProtocolChanged(protocolDescriptor)) {
            // The wrapper is bound first and lastProtocol updated afterwards, so if bindProtocol
            // throws, the cache keeps the previous descriptor.
            this.accessWrapper.bindProtocol(protocolDescriptor);
            this.lastProtocol = protocolDescriptor;
        }
        // Store the last config
        this.lastConfig = config;
    }

}
