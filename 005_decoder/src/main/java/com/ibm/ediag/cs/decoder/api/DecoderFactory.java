package com.ibm.ediag.cs.decoder.api;

import com.ibm.ediag.cs.decoder.impl.ASCIIDecoder;
import com.ibm.ediag.cs.decoder.impl.AbstractDecoder;
import com.ibm.ediag.cs.decoder.impl.BCDDecoder;
import com.ibm.ediag.cs.decoder.impl.BMPDecoder;
import com.ibm.ediag.cs.decoder.impl.CarBodyClientDecoder;
import com.ibm.ediag.cs.decoder.impl.CarBodyDecoder;
import com.ibm.ediag.cs.decoder.impl.DefaultConstants;
import com.ibm.ediag.cs.decoder.impl.EDC15C2ClientDecoder;
import com.ibm.ediag.cs.decoder.impl.EDC15C2DTCDecoder;
import com.ibm.ediag.cs.decoder.impl.EOBDClientDecoder;
import com.ibm.ediag.cs.decoder.impl.EOBDDecoder;
import com.ibm.ediag.cs.decoder.impl.HexaDecimalDecoder;
import com.ibm.ediag.cs.decoder.impl.KWP2K2Bytes1StatusDecoder;
import com.ibm.ediag.cs.decoder.impl.KWP2K3FClientDecoder;
import com.ibm.ediag.cs.decoder.impl.Kwp2K3FDecoder;
import com.ibm.ediag.cs.decoder.impl.LOGDecoder;
import com.ibm.ediag.cs.decoder.impl.PSA2ClientDecoder;
import com.ibm.ediag.cs.decoder.impl.PolynomialDecoder;
import com.ibm.ediag.cs.decoder.impl.Psa2Decoder;
import com.ibm.ediag.cs.decoder.impl.RawFrameDecoder;
import com.ibm.ediag.cs.decoder.impl.ReportDecoder;
import com.ibm.ediag.cs.decoder.impl.SNMDecoder;
import com.ibm.ediag.cs.decoder.impl.UNMDecoder;
import com.ibm.ediag.cs.decoder.impl.Uds3Bytes1StatusClientDecoder;
import com.ibm.ediag.cs.decoder.impl.Uds3Bytes1StatusDecoder;
import com.ibm.ediag.cs.decoder.impl.UserDefinedBMPDecoder;
import com.ibm.ediag.cs.decoder.impl.UserDefinedHEXDecoder;
import com.ibm.ediag.cs.decoder.impl.VINDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the decoder of an encoding type, set up with its dictionary, ids and encoding.
 */
public final class DecoderFactory implements DeviceConstants, DefaultConstants {

	/**
	 * Built when the class loads. The map is filled only in the constructor and only read
	 * afterwards, and class initialisation makes it fully visible to every thread.
	 */
	private static final DecoderFactory instance = new DecoderFactory();

	/** The constructor of each decoder, by encoding type. */
	private final Map<String, IDecoderConstructor> constructors = new HashMap<String, IDecoderConstructor>();

	/**
	 * A later put with the same type name replaces an earlier one, so the order decides which
	 * decoder a shared name gets.
	 */
	private DecoderFactory() {
		constructors.put(LOG, LOGDecoder::new);
		constructors.put(UNM, UNMDecoder::new);
		constructors.put(SNM, SNMDecoder::new);
		constructors.put(POLYNOMIAL, PolynomialDecoder::new);
		constructors.put(BMP, BMPDecoder::new);
		constructors.put(ASCII, ASCIIDecoder::new);
		constructors.put(BCD, BCDDecoder::new);
		constructors.put(HEX, HexaDecimalDecoder::new);
		constructors.put(UDEFBMP, UserDefinedBMPDecoder::new);
		constructors.put(UDEFHEX, UserDefinedHEXDecoder::new);
		constructors.put(VIN, VINDecoder::new);
		constructors.put(RAW_FRAME, RawFrameDecoder::new);
		constructors.put(REPORT, ReportDecoder::new);
		constructors.put(EDC15C2, EDC15C2DTCDecoder::new);
		constructors.put(EOBD, EOBDDecoder::new);
		constructors.put(KWP2K3F, Kwp2K3FDecoder::new);
		constructors.put(CAR_BODY, CarBodyDecoder::new);
		// KWP2K_2Btes_1St_CLIENT holds the same name, which stays with the DTC decoder.
		constructors.put(KWP2K_2Bytes_1Status, KWP2K2Bytes1StatusDecoder::new);
		constructors.put(UDS_3Bytes_1St, Uds3Bytes1StatusDecoder::new);
		constructors.put(DefaultConstants.PSA2, Psa2Decoder::new);
		constructors.put(KWP2K3F_CLIENT, KWP2K3FClientDecoder::new);
		constructors.put(EOBD_CLIENT, EOBDClientDecoder::new);
		constructors.put(PSA2_CLIENT, PSA2ClientDecoder::new);
		constructors.put(EDC15C2_CLIENT, EDC15C2ClientDecoder::new);
		constructors.put(CAR_BODY_CLIENT, CarBodyClientDecoder::new);
		constructors.put(UDS_3Bytes_1St_CLIENT, Uds3Bytes1StatusClientDecoder::new);
	}

	public static DecoderFactory singleton() {
		return instance;
	}

	/**
	 * Creates the decoder of the encoding type.
	 *
	 * @param encodingType the type name, e.g. "UNM" or "EOBD"
	 * @param encoding the encoding of the decoder
	 * @param dictionaryId the dictionary id
	 * @param additionalDicoId the additional dictionary id
	 * @param dictionary the dictionary that translates the values, or null
	 * @return the decoder
	 * @throws DecoderException CS_DEC_0014 for an unknown type, or the decoder's own encoding error
	 */
	public AbstractDecoder createAbstractDecoderInstance(String encodingType, Map encoding,
			String dictionaryId, String additionalDicoId, IDictionaryAccess dictionary) throws DecoderException {
		// The lookup is exact and case-sensitive: "unm" is not "UNM". An unknown name is reported
		// as the message parameter.
		IDecoderConstructor constructor = constructors.get(encodingType);
		if (constructor == null) {
			throw new DecoderException(DecoderException.DEFAULT_DECODING_ERROR_LEVEL,
					DecoderParameterConstant.ERROR_NO_DECODER_FOUND_FOR_A_GIVEN_TYPE, new Object[] { encodingType });
		}
		// Each call builds a new decoder, so the dictionary and encoding set on one never reach
		// another.
		AbstractDecoder decoder = (AbstractDecoder) constructor.construct();
		decoder.setDictionary(dictionary);
		decoder.setDictionaryId(dictionaryId);
		decoder.setAdditionalDicoID(additionalDicoId);
		decoder.setEncoding(encoding);
		return decoder;
	}
}
