package com.ibm.ediag.cs.decoder.api;

/**
 * @class DecoderParameterConstant
 *        <p>
 *        Contains all of the constants used by decoders.
 *        </p>
 * 
 */
public interface DecoderParameterConstant
{
    /******************************************************************************
     * Exception errors codes
     *****************************************************************************/
    /**
     * The VCP value is invalid
     */
    String ERROR_INVALID_VCP_VALUE = "CS_DEC_0001";

    /**
     * The start bit is wrong : Must be between 0 and 7 [0;7]
     */
    String ERROR_WRONG_START_BIT = "CS_DEC_0002";

    /**
     * The mask length is null or > [Max bit byte Array]
     */
    String ERROR_MASK_LENGTH_INCORRECT = "CS_DEC_0003";

    /**
     * The mask length is incompatible Format as [mask length]+[beginOffset]>8
     */
    String ERROR_INCOMPATIBLE_MASK_LENGTH = "CS_DEC_0004";

    /**
     * The decoder for the given type can't convert string data into numeric data
     */
    String ERROR_CONVERSION_ERROR = "CS_DEC_0005";

    /**
     * The decoder for the given type can't convert string data into numeric data
     */
    String ERROR_CONVERSION_EXCEPTION = "CS_DEC_0006";

    /**
     * Impossible to read status
     */
    String ERROR_READ_STATUS_KO = "CS_DEC_0007";

    /**
     * Impossible to extract an encoding array
     */
    String ERROR_DEFINE_ENCODING_EXCEPTION = "CS_DEC_0008";

    /**
     * Extraction of the encoding failed
     */
    String ERROR_WRONG_POSITION_ENCODING = "CS_DEC_0009";

    /**
     * Definition of the encoding failed
     */
    String ERROR_NULL_ENCODING = "CS_DEC_0010";

    /**
     * Extraction of binary data failed
     */
    String ERROR_EXTRACT_EXCEPTION = "CS_DEC_0011";

    /**
     * Unknown Status (no DTC, abnormal DTC)
     */
    String ERROR_UNKNOWN_STATUS_EXCEPTION = "CS_DEC_0012";

    /**
     * No answer from the device
     */
    String ERROR_NO_ANSWER_EXCEPTION = "CS_DEC_0013";

    /**
     * No decoder found for a given type
     */
    String ERROR_NO_DECODER_FOUND_FOR_A_GIVEN_TYPE = "CS_DEC_0014";

    /**
     * Error during size calculation for de default decoder.
     */
    String ERROR_DEFAULT_DECODING_SIZE_EXCEPTION = "CS_DEC_0015";

    /**
     * Name of the exception that occurs when no polynom expression is defined
     */
    String ERROR_NO_EXPRESSION_EXCEPTION = "CS_DEC_0016";

    /**
     * Check of the positive answer failed.
     */
    String ERROR_CHECK_POSITIVE_ANSWER = "CS_DEC_0017";

    /******************************************************************************
     * Strings used to create an InputStream
     *****************************************************************************/
    /** String of unity */
    String UNIT = "unit";

    /** delimiter in a position query */
    String QUERY_DELIMITER = ",";
    /** delimiter of factor */
    String FACTOR_DELIMITER = ",";
    /** delimiter in position */
    String POSITION_DELIMITER = ";";
    /** position (tag) */
    String POSITION = "position";
    /** String of size (tag) */
    String SIZE = "size";
    /** String of factor (tag) */
    String FACTOR = "factor";
    /** String of offset (tag) */
    String OFFSET = "offset";
    /** String of mask (tag) */
    String MASK = "mask";

    /** String of coeff (tag) */
    String COEFF = "coeff";

    /** String of polynom(tag) */
    String EXPRESSION = "exp";
    /** String of variable (tag) */
    String VAR = "X";

    /** String of PSA2Coded(tag) */
    String ISPCODED = "isPCoded";

    /** String of Number_Parameter_Bytes(tag) */
    String NUMBER_PARAMETER_BYTE = "number_Parameter_Bytes";

    /** String of invalid(tag) */
    String INVALID = "invalid";

    /** String of isIntelByteOrder (tag) */
    String IS_INTEL_BYTE_ORDER = "isIntelByteOrder";

    /** truth */
    String TRUE = "true";
    /** lie */
    String FALSE = "false";

    /****************************************
     * Strings used for Status
     ***************************************/

    /**
     * Encoding for status : unmasked numeric
     */
    String STATUS_ENCODING_TYPE = "UNM";
    /**
     * Unit of the status (none)
     */
    String STATUS_UNIT = "";
    /**
     * Size of the status( default : 1 )
     */
    String STATUS_SIZE = "1";
    /**
     * Position of the status
     */
    String STATUS_POSITION = "3";
    /**
     * Factor of the Status (default : 1)
     */
    String STATUS_FACTOR = "1";
    /**
     * Offset of the Status (default : 0)
     */
    String STATUS_OFFSET = "0";

    /**
     * the status of the DTC
     */
    String DTC_STATUS = "status"; // NOSONAR

    /**
     * the code of the DTC
     */
    String DTC_NAME = "name";

    /**
     * the DTC failure mode
     */
    String DTC_FAILURE_MODE = "failureMode";

    /**
     * CR status byte position
     */
    String CR_STATUS_POST = "cr_position";

    /**
     * CR status byte size
     */
    String CR_STATUS_SIZE = "cr_size";

    /**
     * CR report encoding type
     */
    String CR_REPORT_ENCODING = "cr_report_encoding";

    /**
     * CR report trigger list
     */
    String CR_STATUS_TRIGGER_REPORT_LIST = "cr_status_trigger_report_list"; //NOSONAR

    /****************************************
     * Strings used for Target Frame Address
     ***************************************/
    /**
     * Start Page Target Frame Address
     */
    String START_PAGE = "Start_Page";
    /**
     * Number Of Page Target Frame Address
     */
    String NUMBER_OF_PAGE = "Number_of_Page";
    /**
     * Erasing Value Target Frame Address
     */
    String ERASING_VALUE = "Erasing_Value";
    /**
     * Value Xnb Target Frame Address
     */
    String VALUE_XNB = "Value_Xnb";
}
