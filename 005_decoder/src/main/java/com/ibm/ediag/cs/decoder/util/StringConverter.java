/*
 * Turns a decoded value into text according to an EDiagTypes code, writing numbers with at most
 * three decimals and a point as separator.
 */
package com.ibm.ediag.cs.decoder.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringConverter
{

	// English symbols so that the decimal separator is a point; one format per thread, as a
	// DecimalFormat must not be shared
	private static final ThreadLocal<DecimalFormat> decimalFormat = ThreadLocal.withInitial(() -> new DecimalFormat("#0.###",new DecimalFormatSymbols(Locale.ENGLISH)));   
	
	public static String toString(Object value, int type)
	{
		if(value == null)return null;
		// A negative type marks an array: each element is formatted with the positive type and the
		// results are joined, e.g. type -2 on {1.0, 2.5} gives {1,2.5}.
		if(type < 0)
		{
			Object[] arr = (Object[])value;
			StringBuffer res = new StringBuffer(16);
			res.append('{');
			for(int i=0; i<arr.length; i++)
			{
				res.append(toString(arr[i], -type));
				if(i != arr.length - 1)
				{
					res.append(',');
				}
				
			}
			res.append('}');
			return res.toString();
		}
		
		switch(type)
		{
		case EDiagTypes.VOID_TYPE:
		  return "";
		case EDiagTypes.STRING_TYPE:
		  return value.toString();
		case EDiagTypes.NUMERIC_TYPE:
		  // The value must be a Double here; e.g. 3.14159 gives 3.142.
		  return decimalFormat.get().format(((Double)value).doubleValue());
		case EDiagTypes.BOOLEAN_TYPE:
		  if(((Boolean)value).booleanValue())
		    return "TRUE";
		  else
		    return "FALSE";
		default:
		  return value.toString();
		}

	}
}
