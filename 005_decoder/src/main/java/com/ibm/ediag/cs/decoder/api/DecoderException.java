package com.ibm.ediag.cs.decoder.api;

import com.ibm.ediag.util.exception.FrameworkException;

import java.io.Serializable;

/**
 * @class DecoderException
 *        <p>
 *        This exception is launch by every decoder if an error occurs during decoding
 *        </p>
 * 
 */
public class DecoderException extends FrameworkException implements Serializable
{
    /**
     * Levels of decoder exception
     */
    public static final int INVALID_VCP_VALUE_EXCEPTION_LEVEL = 3;
    /**
     * These levels share the value 3 with INVALID_VCP_VALUE_EXCEPTION_LEVEL, so the level alone
     * cannot tell which decoding error occurred; the message ID does that.
     */
    public static final int WRONG_START_BIT_EXCEPTION_LEVEL = 3;
    public static final int INCOMPATIBLE_MASK_EXCEPTION_LEVEL = 3;
    public static final int CONVERSION_ERROR_EXCEPTION_LEVEL = 3;
    public static final int CONVERSION_EXCEPTION_LEVEL = 3;

    /**
     * Levels of decoder exception (same level that return an exception during decoding)
     */
    public static final int READ_STATUS_EXCEPTION_LEVEL = 3;
    /**
     * Kept equal to the decoding levels above so status and encoding failures report at the same
     * level as any other decoding error.
     */
    public static final int CANNOT_DEFINE_ENCODING_EXCEPTION_LEVEL = 3;
    public static final int WRONG_POSITION_ENCODING_EXCEPTION_LEVEL = 3;
    public static final int EXTRACT_EXCEPTION_LEVEL = 3;
    public static final int ERROR_NULL_ENCODING_LEVEL = 3;

    /**
     * Levels of decoder exception
     */
    public static final int UNKNOWN_STATUS_EXCEPTION_LEVEL = 2;
    public static final int DEFAULT_DECODING_ERROR_LEVEL = 3;

    /**
     * Fixed so serialized instances stay readable while the class shape does not change.
     */
    private static final long serialVersionUID = 100L;

    /**
     * Constructor with message Ids Keys
     * 
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     * @param pDynParam additional parameters
     */
    public DecoderException (final int pLevel, final String pMessageID, final Object[] pDynParam)
    {
        // Level and message ID are passed through unchanged; the message text is resolved by the
        // parent class from the ID and parameters.
        super (pLevel, pMessageID, pDynParam);
    }

    /**
     * Constructor without native error
     * 
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     */
    public DecoderException (final int pLevel, final String pMessageID)
    {
        super (pLevel, pMessageID);
    }

    /**
     * Constructor with original exception and dynamic messageID
     * 
     * @param pException the original exception
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     * @param pDynParam additional parameters
     */
    public DecoderException (final Throwable pException, final int pLevel, final String pMessageID, final Object[] pDynParam)
    {
        super (pException, pLevel, pMessageID, pDynParam);
    }

    /**
     * Constructor with original exception and dynamic messageID
     * 
     * @param pException the original exception
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     * @param pDynParam additional parameters
     */
    public DecoderException (final FrameworkException pException, final int pLevel, final String pMessageID, final Object[] pDynParam)
    {
        super (pException, pLevel, pMessageID, pDynParam);
    }

    /**
     * Constructor with original exception and messageID
     * 
     * @param pException the original exception
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     */
    public DecoderException (final Throwable pException, final int pLevel, final String pMessageID)
    {
        super (pException, pLevel, pMessageID);
    }

    /**
     * Constructor with original exception and messageID
     * 
     * @param pException the original exception
     * @param pLevel Exception level
     * @param pMessageID Id of the message
     */
    public DecoderException (final FrameworkException pException, final int pLevel, final String pMessageID)
    {
        super (pException, pLevel, pMessageID);
    }

    /**
     * Simple copy
     * 
     * @param pException the original exception
     */
    public DecoderException (final FrameworkException pException)
    {
        super (pException);
    }
}
