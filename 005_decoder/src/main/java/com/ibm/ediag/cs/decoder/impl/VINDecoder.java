/*
 * Sets up the inherited ASCII decoding with fixed size 17 and position 3; prints as VIN.
 */
package com.ibm.ediag.cs.decoder.impl;

public final class VINDecoder extends ASCIIDecoder
{

	/**
	 * Default constructor
	 */
	public VINDecoder()
	{
		super("VIN");
		setSize(17.0f);
		setPosition(3.0f);
	}

	/**
	 * Return VIN DataDescriptorType
	 */
	public String toString()
	{
		return "VIN";
	}

}
