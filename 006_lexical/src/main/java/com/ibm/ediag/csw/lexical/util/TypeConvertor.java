/*
 * Static helpers for hexadecimal text, unsigned bytes, bit offsets and locales. char2Hex and
 * hex2Char accept only 0-9 and uppercase A-F, or the values 0 to 15, and throw
 * IllegalArgumentException for anything else. The byte-to-text methods emit two uppercase digits
 * per byte, and string2ByteArray reads such text back. Float offsets hold whole bytes in the
 * integer part and a bit count in the first decimal digit, which getNumberOfBitsOutOfFloat and
 * tcomputeStartPosition decode.
 */
package com.ibm.ediag.csw.lexical.util;

import java.util.Locale;
import java.util.StringTokenizer;

public class TypeConvertor {
    public static String byte2String(byte value) {
        char[] buffer = new char[2];
        // The shift sign-extends a negative byte, but the 0xf mask keeps only the high nibble, so
        // (byte)0xA5 gives 'A' and then '5'.
        buffer[0] = hex2Char((byte)(value >> 4 & 0xf));
        buffer[1] = hex2Char((byte)(value & 0xf));
        return new String(buffer);
    }

    public static String byteArray2String(byte[] value) {
        // The output is twice the input length. An empty array gives an empty string.
        char[] buffer = new char[2*value.length];
        int bufferpos = 0;
        for (int i = 0; i < value.length; i++) {
            buffer[bufferpos++] = hex2Char((byte)(value[i] >> 4 & 0xf));
            buffer[bufferpos++] = hex2Char((byte)(value[i] & 0xf));
        }
        return new String(buffer);
    }

    /**
     * The character arrives as a byte, as String.getBytes yields it. Lowercase a-f reach the
     * exception.
     */
    public static byte char2Hex(byte value) {
        switch (value) {
            case (byte)'0' :
                return (byte)0;
            
            case (byte)'1' :
                return (byte)1;
            
            case (byte)'2' :
                return (byte)2;
            
            case (byte)'3' :
                return (byte)3;
            
            case (byte)'4' :
                return (byte)4;
            
            case (byte)'5' :
                return (byte)5;
            
            case (byte)'6' :
                return (byte)6;
            
            case (byte)'7' :
                return (byte)7;
            
            case (byte)'8' :
                return (byte)8;
            
            case (byte)'9' :
                return (byte)9;
            
            case (byte)'A' :
                return (byte)10;
            
            case (byte)'B' :
                return (byte)11;
            
            case (byte)'C' :
                return (byte)12;
            
            case (byte)'D' :
                return (byte)13;
            
            case (byte)'E' :
                return (byte)14;
            
            case (byte)'F' :
                return (byte)15;
        }
        throw new IllegalArgumentException("Illegal character value "+value);
    }
    
    /**
     * Get the number of bits whose offsets are between two existing
     * bytes.
     *
     * @param fileOffset the offset.
     * @return the number of bits.
     */
    public static final int getNumberOfBitsOutOfFloat(float fileOffset) {
        // For 2.3, this gives 8*2 + round(10*0.3) = 16 + 3 = 19. Rounding absorbs float error such
        // as 0.29999995.
        return (8*(int)fileOffset)+Math.round(10f*(fileOffset - (int)fileOffset));
    }

    public static char hex2Char(byte value) {
        switch (value) {
            case 0:
                return '0';
            
            case 1:
                return '1';
            
            case 2:
                return '2';
            
            case 3:
                return '3';
            
            case 4:
                return '4';
            
            case 5:
                return '5';
            
            case 6:
                return '6';
            
            case 7:
                return '7';
            
            case 8:
                return '8';
            
            case 9:
                return '9';
            
            case 10:
                return 'A';
            
            case 11:
                return 'B';
            
            case 12:
                return 'C';
            
            case 13:
                return 'D';
            
            case 14:
                return 'E';
            
            case 15:
                return 'F';
        }
        throw new IllegalArgumentException("Illegal byte value "+value);
    }

    public static byte statusString2Byte(String value) {
        // The call is made on the literal, so null does not throw; any value other than PERM, in
        // any case, gives 0x01.
        return "PERM".equalsIgnoreCase(value) ? (byte)0x28 : (byte)0x01;
    }

    public static byte[] string2ByteArray(String value) {
        int lengthHalf = value.length() / 2;
        boolean oddLength = false;
        byte[] digits = null;
        // An odd digit count gets a leading '0', so "ABC" becomes "0ABC" and then the bytes 0x0A
        // and 0xBC.
        if (value.length() - 2 * lengthHalf != 0) {
            oddLength = true;
        }
        digits = value.getBytes();
        if (oddLength) {
            // Odd length: pad with a leading '0'
            byte[] paddedDigits = new byte[digits.length+1];
            System.arraycopy(digits, 0, paddedDigits, 1, digits.length);
            paddedDigits[0] = (byte)'0';
            digits = paddedDigits;
            lengthHalf += 1;
        }
        byte[] result = new byte[lengthHalf];
        int length = digits.length;
        // Each pass packs two characters, the first as the high nibble.
        for (int i = 0, j = 0; i < length; i += 2, j++) {
            result[j] = (byte)((char2Hex(digits[i]) << 4)
                               | char2Hex(digits[i+1]));
        }
        for (int i = length; i < result.length; i++) {
            result[i] = (byte)0;
        }
        return result;
    }

    /**
     * Positions and lengths use the byte.bit form, read in tenths. The alignment argument is
     * overwritten with its tenths value.
     */
    public static float tcomputeStartPosition(float start, float length, float alignment) {
        int current = (int)start;
        int sum = 0;
        int remainder = 0;
        int lengthTenths = (int)(length*10);
        int startTenths = (int)(start*10);
        alignment = (int)(alignment*10);
        int alignmentTenths = (int)alignment;
        
        remainder = startTenths % 10;
        // On a byte boundary the length is added, truncated to tenths: start 3.0 and length 1.5
        // give 4.5.
        if (remainder == 0) {
            return (int)start + lengthTenths/10.0F;
        }
        // Any alignment other than 0.1 rounds a mid-byte start up to the next whole byte, so 3.5
        // gives 4.
        if (alignmentTenths != 1) {
            ++current;
            return current;
        }
        // Bits are added to the base 8, the whole bytes of the length included, so bit digits
        // that reach 8 carry into the next byte.
        sum = 8 * (current + lengthTenths / 10) + remainder + lengthTenths % 10;
        // For start 3.5, length 1.5 and alignment 0.1, sum = 8*(3+1) + 5 + 5 = 42, which returns 5
        // + 2*0.1 = 5.2.
        return (float)(sum / 8 + sum % 8 * 0.1);
    }

    /**
     * Maps -128..-1 to 128..255, so (byte)0xF0 (that is, -16) gives 240.
     */
    public static int unsignedByte(byte b) {
        if (b >= 0)
            return b;
        else
            return b + 256;
    }
    
    /**
     * Splits on underscores: "en_US" gives en and US, and "fr" gives an empty country. Tokens
     * after the second are ignored, and an empty string makes nextToken throw
     * NoSuchElementException.
     */
    public static Locale string2Locale(String locale) {
        String language = "";
        String country = "";
        StringTokenizer tokenizer = new StringTokenizer(locale, "_");
        if (tokenizer.countTokens() > 1) {
            language = tokenizer.nextToken();
            country = tokenizer.nextToken();
        } else {
            language = tokenizer.nextToken();
        }
        return new Locale(language, country);
    }
}
