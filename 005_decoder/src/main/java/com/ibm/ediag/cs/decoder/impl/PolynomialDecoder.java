package com.ibm.ediag.cs.decoder.impl;

import com.ibm.ediag.cs.decoder.api.DecoderException;
import com.ibm.ediag.cs.decoder.util.EDiagTypes;
import com.ibm.ediag.csw.lexical.api.DefaultExpressionSyntax;
import com.ibm.ediag.csw.lexical.api.ExpressionHandler;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.util.TypeConvertor;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoder for messages representing a polynomial.
 */
public class PolynomialDecoder extends StdMessageDecoder {
    /** The factor of the polynomial. */
    private float factor;

    /** The offset of the polynomial. */
    private float offset;

    /** The expression of the polynomial. */
    private String expression;

    /** The expression syntax used */
    private final static DefaultExpressionSyntax syntax = new DefaultExpressionSyntax();

    /**
     * Created on first use by getExpressionHandler and kept for this decoder instance.
     */
    private ExpressionHandler expressionHandler;

    /**
     * Creates a decoder of type FORMULA.
     */
    public PolynomialDecoder() {
        super("FORMULA");
    }

    /**
     * Creates a decoder of the given type.
     * 
     * @param decoderType
     *            is the type of the decoder
     */
    protected PolynomialDecoder(String decoderType) {
        super(decoderType);
    }

    /**
     * Returns the <code>factor</code> (multiplier) of the polynomial.
     * 
     * @return the factor of the polynomial
     */
    private final float getFactor() {
        return factor;
    }

    /**
     * Returns the <code>offset</code> (summand) of the polynomial.
     * 
     * @return the offset of the polynomial
     */
    private final float getOffset() {
        return offset;
    }

    /**
     * Returns the decoding type, depending on whether the result is singular.
     * 
     * @return int is the decode constant
     */
    public int getDecodingType() {
        // Singular means the last decode was resolved by a dictionary translation, so the result
        // is reported as STRING_TYPE instead of NUMERIC_TYPE.
        if (this.isSingularResult()) {
            return EDiagTypes.STRING_TYPE;
        }
        return EDiagTypes.NUMERIC_TYPE;
    }

    public void setEncoding(Map messageFormat) throws DecoderException {
        // Position, size, byte order and unit are read first; a missing or bad position or size
        // fails before factor and offset are looked at.
        super.setEncoding(messageFormat);
        try {
            // A missing factor or offset key is passed as null to parseFloat, which throws
            // NullPointerException, mapped to CS_DEC_0008 like a bad number.
            factor = Float.parseFloat((String) messageFormat.get("factor"));
            offset = Float.parseFloat((String) messageFormat.get("offset"));
            expression = (String) messageFormat.get("exp");
            // The expression is required; without it every decode would yield 0.
            if (expression == null) {
                throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL, "CS_DEC_0016");
            }
        }
        catch (NumberFormatException | NullPointerException e) {
            throw new DecoderException(e, DecoderException.CANNOT_DEFINE_ENCODING_EXCEPTION_LEVEL, "CS_DEC_0008");
        }
    }

    /**
     * Decodes the passed byte array and returns a value of the type double.<br>
     * This implementation calls the method <code>evaluate</code>.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return the decoded Number value
     * @throws DecoderException
     *             if the decoding fails
     */
    private double decodeBytes(byte[] rawData) throws DecoderException {
        // Bytes are read big-endian as an unsigned integer, e.g. {0x01, 0x02} gives 258.
        long x = 0;
        for (int i = 0; i < rawData.length; i++) {
            // More than 8 bytes overflow the long without any error.
            x = x * 256 + TypeConvertor.unsignedByte(rawData[i]);
        }
        return evaluate(x);
    }

    /**
     * Evaluates the polynomial for the input <code>x</code>.
     * 
     * @param x
     *            the parameter for the polynomial
     * @return the result from the polynomial
     */
    private double evaluate(double x) throws DecoderException {
        double result = 0;
        // The linear step comes first and the expression sees its result as X, e.g. raw 258,
        // factor 0.5 and offset 10 give X = 139.
        x = x * getFactor() + getOffset();
        // Null can only happen here when setEncoding was never called, and then the result is 0.
        if (getExpression() != null) {
            HashMap variables = new HashMap();
            variables.put("X", new Double(x));
            try {
                result = getExpressionHandler().evaluateNumericExpression(this.getExpression(), variables);
            }
            catch (SyntaxException syntaxException) {
                // Syntax and execution errors are logged at level 0 before being rethrown as
                // DecoderException.
                DecoderException frameworkException = new DecoderException(syntaxException);
                frameworkException.log(this, 0);
                throw frameworkException;
            }
            catch (ExecutionException executionException) {
                DecoderException frameworkException = new DecoderException(executionException);
                frameworkException.log(this, 0);
                throw frameworkException;
            }
        }
        return result;
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return a string representation of the object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(16);
        sb.append(super.toString());
        sb.append(',');
        sb.append(this.getFactor());
        sb.append(',');
        sb.append(this.getOffset());
        // No separator is written before the expression, so it directly follows the offset.
        sb.append(this.getExpression());
        return sb.toString();
    }

    /**
     * Decodes the passed byte array and returns an object.<br>
     * This implementation returns a Double object.
     * 
     * @param rawData
     *            is the byte array to decode
     * @return the decoded object
     * @throws DecoderException
     *             if the decoding fails
     */
    protected Object decode(byte[] rawData) throws DecoderException {
        return new Double(decodeBytes(rawData));
    }

    /**
     * Returns the <code>expression</code> of the polynomial.
     * 
     * @return the expression of the polynomial
     */
    private String getExpression() {
        return expression;
    }

    /**
     * @return Returns the expressionHandler, created on first use.
     */
    private ExpressionHandler getExpressionHandler() {
        if (expressionHandler == null) {
            // One ExpressionHandler per decoder, all sharing the static syntax instance.
            expressionHandler = new ExpressionHandler(syntax);
        }
        return expressionHandler;
    }

}
