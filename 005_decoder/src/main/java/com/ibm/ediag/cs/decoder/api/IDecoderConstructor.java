package com.ibm.ediag.cs.decoder.api;

/**
* Interface that allow the construction of new IDecoder objects
*
*/
public interface IDecoderConstructor
{
    /**
     * Builds a new IDecoder.
     * 
     * @return a new IDecoder instance
     */
    IDecoder construct ();
}
