package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.api.DecoderFactory;
import com.ibm.ediag.cs.decoder.api.IDecoder;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;
import com.ibm.ediag.cs.decoder.util.StringConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Object for report decoding.
 * 
 */
public class ReportDecoder extends StdMessageDecoder {
    /** String constant for keys used for status maps. */
    public static final String STATUS_KEY = "status_key";
    /** String constant for keys used for report maps. */
    public static final String REPORT_KEY = "report_key";
    /** the encoding holding position and size of the status byte */
    private Map positionMap = null;
    /** the original encoding passed to this decoder */
    private Map sourceMap = null;
    /** The status byte values triggering a report */
    private List statusTriggerReports = null;
    /** The decoder used for the report */
    private IDecoder reportDecoder = null;
    /** Whether the last string decoding was done by the report decoder */
    private boolean reportDecoderActive = false;

    /**
     * Creates the algorithm for report messages.
     */
    public ReportDecoder() {
        super("REPORT");
    }

    /**
     * Creates a decoder of the given type.
     * 
     * @param decoderType
     *            is the type of the decoder
     */
    protected ReportDecoder(String decoderType) {
        super(decoderType);
    }

    /**
     * Decode type.
     * 
     * @return int is the decode constant
     */
    public int getDecodingType() {
        return EDiagTypes.STRING_TYPE;
    }

    public void setEncoding(Map messageFormat) throws DecoderException {

        // The base class reads only position and size, so the cr_ keys are copied under those
        // names.
        Map positionMap = new HashMap();
        positionMap.put("position", messageFormat
                .get("cr_position"));
        positionMap.put("size", messageFormat
                .get("cr_size"));

        final String messageEncoding = (String) messageFormat
                .get("cr_report_encoding");
        // The report decoder is optional; without cr_report_encoding no report is ever decoded.
        if (messageEncoding != null) {
            IDecoder decoder = DecoderFactory.singleton().createAbstractDecoderInstance(
                    messageEncoding, messageFormat, this.getAdditionalDicoID(), null,
                    this.getDictionary());
            this.setReportDecoder(decoder);
        }
        this.setPositionMap(positionMap);
        this.setSourceMap(messageFormat);
        // Must come after the position map is built; a missing cr_position or cr_size fails here
        // with CS_DEC_0008.
        super.setEncoding(positionMap);

        final String reportTriggerList = (String) messageFormat
                .get("cr_status_trigger_report_list");
        if (reportTriggerList != null) {
            // Both braces are delimiters, so "{01}{02}" yields the trigger list ["01", "02"].
            StringTokenizer strTok = new StringTokenizer(reportTriggerList, "}{");
            this.setStatusTriggerReports(new ArrayList(strTok.countTokens()));
            while (strTok.hasMoreElements()) {
                getStatusTriggerReports().add(strTok.nextElement());
            }
        }
    }

    /**
     * Decodes the passed byte array and returns a message value.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return the message value
     * @throws DecoderException
     *             if the decoding fails
     */
    protected Object decode(byte[] rawData) throws DecoderException {
        try {
            return ByteConverter.byteArray2String(rawData, this.getSize());
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new DecoderException(e, DecoderException.WRONG_START_BIT_EXCEPTION_LEVEL, "CS_DEC_0002");
        }
        catch (NullPointerException e) {
            throw new DecoderException(e, DecoderException.WRONG_START_BIT_EXCEPTION_LEVEL, "CS_DEC_0002");
        }
    }

    public Object decode(List messageAnswers, int position) throws DecoderException {
        // decode report
        Object reportTriggerValue = null;
        // The trigger check runs first and throws if the status bytes cannot be extracted, even
        // when no report decoder exists.
        if (this.isStatusTrigger(messageAnswers, position) && this.getReportDecoder() != null) {
            try {
                // A failed report decode is only logged, and the status value is still returned.
                reportTriggerValue = this.getReportDecoder().decode(messageAnswers);
            }
            catch (DecoderException e) {
                e.log(this, 1);
            }
        }
        // decode status
        Object messageValue = super.decode(messageAnswers, position);

        // combine values
        List result = new ArrayList(2);
        // The result always holds the status value first, followed by the report value only when
        // one was decoded.
        result.add(messageValue);
        if (reportTriggerValue != null) {
            result.add(reportTriggerValue);
        }
        return result;
    }

    private boolean isStatusTrigger(List messageAnswers, int position) throws DecoderException {
        // The status bytes are rendered as a hex string and compared as text with the trigger
        // tokens.
        String statusByte = ByteConverter
                .byteArray2String(this.extract(messageAnswers, position));
        boolean statusTrigger = false;
        if (this.getStatusTriggerReports() != null) {
            statusTrigger = this.getStatusTriggerReports().contains(statusByte);
        }
        return statusTrigger;
    }

    /**
     * Sets the source of the report to decode
     * 
     * @param source
     */
    private void setSourceMap(Map source) {
        this.sourceMap = source;
    }

    private void setPositionMap(Map positionsMap) {
        this.positionMap = positionsMap;
    }

    /**
     * @return Returns the statusTriggerReport.
     */
    private List getStatusTriggerReports() {
        return this.statusTriggerReports;
    }

    /**
     * @return Returns the reportDecoder.
     */
    private IDecoder getReportDecoder() {
        return this.reportDecoder;
    }

    /**
     * @param reportDecoder
     *            The reportDecoder to set.
     */
    private void setReportDecoder(IDecoder reportDecoder) {
        this.reportDecoder = reportDecoder;
    }

    public String decodeString(List messageAnswers) throws DecoderException {
        this.setReportDecoderActive(false);
        List list = (List) this.decode(messageAnswers);

        // Two entries mean a report was decoded, so the report decoder's text is returned instead
        // of the status.
        if (list.size() > 1) {
            // Set before delegating so that isNeedTranslation follows the report decoder for this
            // result.
            this.setReportDecoderActive(true);
            return this.getReportDecoder().decodeString(messageAnswers);
        }
        return StringConverter.toString(list.get(0), this.getDecodingType());
    }

    /**
     * Extracts the raw byte array relevant for this decoder from the hexadecimal string of a
     * message.
     * 
     * @param messageAnswers
     *            sets the message answers of the message as hex string list
     * @param position
     *            is the position inside the message answers list
     * @return the extracted byte array
     * @throws DecoderException
     *             if the extraction fails
     */
    public byte[] extractRawValue(List messageAnswers, int position) throws DecoderException {
        // When triggered, the raw value comes from the report decoder; if it fails, the failure is
        // logged and the status bytes are returned instead.
        if (this.isStatusTrigger(messageAnswers, position)) {
            if (this.getReportDecoder() != null) {
                try {
                    return this.getReportDecoder().extractRawValue(messageAnswers, position);
                }
                catch (DecoderException e) {
                    e.log(this, 1);
                }
            }
        }
        return this.extract(messageAnswers, position);
    }

    /**
     * @param statusTriggerReports
     *            The statusTriggerReports to set.
     */
    private void setStatusTriggerReports(List statusTriggerReports) {
        this.statusTriggerReports = statusTriggerReports;
    }

    /**
     * @return Returns the reportDecoderActive.
     */
    private boolean isReportDecoderActive() {
        return this.reportDecoderActive;
    }

    /**
     * Delegates to the report decoder while it is active.
     */
    public boolean isNeedTranslation() {
        // Only reflects the most recent decodeString call.
        if (this.isReportDecoderActive()) {
            return this.getReportDecoder().isNeedTranslation();
        }
        else {
            return super.isNeedTranslation();
        }
    }

    /**
     * @param reportDecoderActive
     *            The reportDecoderActive to set.
     */
    private void setReportDecoderActive(boolean reportDecoderActive) {
        this.reportDecoderActive = reportDecoderActive;
    }

}
