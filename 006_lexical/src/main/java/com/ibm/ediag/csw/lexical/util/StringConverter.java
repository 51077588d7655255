/*
 * Turns script values into display text: scalars by type code, flat arrays by a negative code, and
 * nested arrays through a dimension count that drops by one per recursive call. Numbers go through
 * formatDouble, which picks one of three shared DecimalFormat instances by magnitude and locks it,
 * since DecimalFormat is not thread-safe. Array text is brace-wrapped and comma-separated with no
 * spaces.
 */
package com.ibm.ediag.csw.lexical.util;

import com.ibm.ediag.csw.lexical.constants.Types;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringConverter {
    private static final DecimalFormat decimalFormat;
    private static final DecimalFormat smallNumberFormat;
    private static final DecimalFormat largeNumberFormat;
    
    static {
        // English symbols keep the decimal point a dot under any default locale. Up to three
        // fraction digits are kept with no grouping, so 3.14159 prints as 3.142 and 2.0 as 2.
        decimalFormat = new DecimalFormat("######0.###", new DecimalFormatSymbols (Locale.ENGLISH));
        // The engineering-style pattern keeps the exponent a multiple of 3, so 0.004 prints as
        // 4E-3 and 10000000 as 10E6.
        smallNumberFormat = new DecimalFormat("##0.###E0", new DecimalFormatSymbols (Locale.ENGLISH));
        largeNumberFormat = new DecimalFormat("##0.###E0", new DecimalFormatSymbols (Locale.ENGLISH));
    }

    public static String toString(Object value, int type) {
        if (value == null) {
            return null;
        }
        // The value must then be an Object[], or the cast throws ClassCastException. Elements are
        // formatted by their runtime class rather than by the code.
        if (type < 0) {
            //Array
            Object[] actualArray = (Object[])value;
            StringBuffer buffer = new StringBuffer(16);
            buffer.append('{');
            for (int i=0; i < actualArray.length; i++) {
                buffer.append(formatObject(actualArray[i]));
                if (i != actualArray.length-1) {
                    //Add a comma.
                    buffer.append(',');
                }
            }
            buffer.append('}');
            return buffer.toString();
        }
        // Expression types: 0 null, 1 string, 2 numeric, 4 boolean
        switch (type) {
            case Types.VOID_TYPE:
                return "";
            case Types.STRING_TYPE:
                return value.toString();
            case Types.NUMERIC_TYPE:
                return formatDouble(((Double)value).doubleValue());
            case Types.BOOLEAN_TYPE:
                return ((Boolean)value).booleanValue() ? "TRUE" : "FALSE";
            default:
                return value.toString();
        }
    }

    /**
     * For dim 2, each element must itself be an Object[], which a recursive call with dim 1
     * renders as its own brace group, giving {{1,2},{3}}.
     */
    public static String toString(Object[] value, int type, int dim) {
        if (value == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(10);
        buffer.append('{');
        for (int i = 0; i < value.length; i++) {
            if (dim > 1) {
                buffer.append(toString((Object[])value[i], type, dim - 1));
            } else {
                // We have the same conversion logic for objects inside an 
                // array and those that are directly converted.
                if (type != -1) {
                    // Negating turns an array code such as -2 into the element code 2, which
                    // reaches the switch. Code -1 goes to formatObject instead.
                    buffer.append(toString(value[i], -type));
                } else {
                    buffer.append(formatObject(value[i]));
                }
            }
            if (i != value.length - 1) {
                // Add a comma.
                buffer.append(',');
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
    
    /**
     * A null element fails every instanceof test and throws NullPointerException at
     * obj.toString().
     */
    private static String formatObject(Object obj) {
        if (obj instanceof Double) {
            return formatDouble(((Double)obj).doubleValue());
        } else if (obj instanceof String) {
            return (String)obj;
        } else if (obj instanceof Boolean) {
            return ((Boolean)obj).booleanValue() ? "TRUE" : "FALSE";
        } else {
            return obj.toString();
        }
    }
            
    /**
     * Zero returns early. Otherwise the absolute value picks the format: below 0.01 small,
     * 10000000 or more large, else decimal. For example, -0.004 gives -4E-3.
     */
    private static String formatDouble(double value) {
        if (value == 0) {
            return "0";
        }
        double positiveVal = value;
        if (positiveVal <= 0) {
            positiveVal = -positiveVal;
        }
        if (positiveVal < 0.01) {
            synchronized (smallNumberFormat) {
                return smallNumberFormat.format(value);
            }
        }
        if (positiveVal >= 10000000) {
            synchronized (largeNumberFormat) {
                return largeNumberFormat.format(value);
            }
        }
        synchronized (decimalFormat) {
            return decimalFormat.format(value);
        }
    }
}
