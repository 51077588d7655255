/*
 * Gets each decoder from DecoderFactory.singleton() as a caller would and feeds it answers given
 * as lists of upper-case hex frames. decoder() parses the encoding text into the map the factory
 * expects, answer() splits the frames, and records() flattens a DTC result into code/status pairs
 * so one string can be compared. Parameterized tables cover field decoders, DTC list decoders, and
 * client decoders that give a Boolean. The remaining tests cover ByteConverter and ByteUtility
 * positions, dictionary translation, and the DecoderException codes for an unknown type, a short
 * or empty answer and a refused response.
 */
package com.ibm.ediag.cs.decoder.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ediag.cs.decoder.bean.DtcRecordView;
import com.ibm.ediag.cs.decoder.bean.UdsDtcBean;
import com.ibm.ediag.cs.decoder.impl.AbstractDecoder;
import com.ibm.ediag.cs.decoder.impl.EDC15C2DTCDecoder;
import com.ibm.ediag.cs.decoder.impl.UserDefinedBMPDecoder;
import com.ibm.ediag.cs.decoder.util.ByteConverter;
import com.ibm.ediag.cs.decoder.util.ByteUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The decoders as a caller gets them from DecoderFactory, fed with answers given as upper-case hex
 * frames.
 */
class DecoderFactoryTest {

	/**
	 * A dictionary translating raw "0C" and the decoded value "13.0" of the dictionary id STATES, raw
	 * "05" of ST and the decoded value "24.0" of RP.
	 */
	private static final IDictionaryAccess DICTIONARY = (id, value) -> Map.of("STATES0C", "closed",
			"STATES13.0", "open", "ST05", "running", "RP24.0", "twenty-four").get(id + value);

	/**
	 * The decoder of the type, set up with the encoding given as key=value pairs joined by '&amp;'.
	 */
	private static AbstractDecoder decoder(String type, String encoding, String dictionaryId,
			String additionalDicoId, IDictionaryAccess dictionary) throws DecoderException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : encoding.split("&")) {
			// Splits each pair at its first '=' and keeps the value untrimmed, so "unit= C" yields
			// " C" and the text reads "88 C". Every pair needs an '='; without one, substring is
			// given -1 and throws.
			map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		// Each call makes a new decoder, so state such as isNeedTranslation never carries over
		// from one test to the next.
		return DecoderFactory.singleton().createAbstractDecoderInstance(type, map, dictionaryId,
				additionalDicoId, dictionary);
	}

	private static AbstractDecoder decoder(String type, String encoding) throws DecoderException {
		return decoder(type, encoding, null, null, null);
	}

	/** The answer frames, separated by spaces. */
	private static List<String> answer(String frames) {
		return new ArrayList<String>(Arrays.asList(frames.split(" ")));
	}

	/** Each DTC as code/status code, separated by spaces. */
	private static String records(Object dtcs) throws DecoderException {
		StringBuilder text = new StringBuilder();
		// An empty DTC list gives an empty string, which the negative-response cases expect; a
		// result that is not a list of DtcRecordView fails with a ClassCastException.
		for (Object dtc : (List<?>) dtcs) {
			DtcRecordView record = (DtcRecordView) dtc;
			text.append(text.length() == 0 ? "" : " ").append(record.getCode()).append('/').append(record.getStatusCode());
		}
		return text.toString();
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"UNM        | position=2&size=2&factor=0.5&offset=-40&unit= C | 620100   | 88.0       | 88 C",
			"SNM        | position=2&size=2&factor=1&offset=0             | 62FF38   | -200.0     | -200",
			"HEXA       | position=2&size=2&factor=1&offset=0             | 62ABCD   | 43981.0    | ABCD",
			"FORMULA    | position=2&size=2&factor=0.5&offset=10&exp=X*2+1 | 620102  | 279.0      | 279",
			"BCD        | position=2&size=2                               | 621234   | 1234       | 1234",
			"ASCII      | position=2&size=3                               | 62414243 | ABC        | ABC",
			"VIN        | position=4&size=17 | 4902015646314142434445464748494A4B4C4D4E4F | VF1ABCDEFGHIJKLMN | VF1ABCDEFGHIJKLMN",
			"BMP        | position=2&size=2&mask=0FFF                     | 62F0F0   | 00F0       | 00F0",
			"LOG        | position=2.0&size=0.1                           | 6201     | 1          | 1",
			"USERDEFBMP | position=2.0;2.1;2.2&size=0.3                   | 6205     | 5          | 5",
			"USERDEFHEX | position=2.0;2.4&size=1                         | 6212     | 18.0       | 18",
			"RAW_FRAME  | position=1&size=1                               | 6201     | '6201 '    | '6201 '",
			"REPORT     | cr_position=2&cr_size=1&cr_report_encoding=UNM&position=3&size=1&factor=1&offset=0&cr_status_trigger_report_list={01}{02} | 620112 | [01, 18.0] | 18",
			"REPORT     | cr_position=2&cr_size=1&cr_report_encoding=UNM&position=3&size=1&factor=1&offset=0&cr_status_trigger_report_list={01}{02} | 620312 | [03] | 03" })
	void fieldDecodersGiveTheValueAndItsText(String type, String encoding, String frame, String value,
			String text) throws DecoderException {
		// Positions count bytes from 1 at the service byte, so in "620100" position 2 size 2 reads
		// 0x0100, which is 256, and UNM gives 256 * 0.5 - 40 = 88.0. FORMULA applies factor and
		// offset first, 258 * 0.5 + 10 = 139, then X*2+1 = 279. SNM reads FF38 as signed, -200. A
		// REPORT decodes its value only when the status byte is in the trigger list: 01 gives [01,
		// 18.0], while 03 gives just [03].
		AbstractDecoder decoder = decoder(type, encoding);
		assertEquals(value, String.valueOf(decoder.decode(answer(frame))));
		assertEquals(text, decoder.decodeString(answer(frame)));
	}

	@Test
	void aDictionaryTranslatesTheValue() throws DecoderException {
		AbstractDecoder decoder = decoder("UNM", "position=2&size=1&factor=1&offset=0&unit= mm", "STATES", null,
				DICTIONARY);
		// Raw byte 0C is looked up as STATES0C, and "closed" is returned for both the value and
		// its text.
		assertEquals("closed", decoder.decode(answer("620C")));
		assertEquals("closed", decoder.decodeString(answer("620C")));
		assertTrue(decoder.isNeedTranslation());
		// 0E (14) has no entry, so the number comes back with its unit and isNeedTranslation turns
		// false; the flag follows the last decode.
		assertEquals("14 mm", decoder.decodeString(answer("620E")));
		assertFalse(decoder.isNeedTranslation());
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"EOBD                 | isPCoded=true  | 5702012300 5701C15528       | P0123/1 U0155/3",
			"KWP2K3F              | isPCoded=true  | 57021A2300                  | 23/3",
			"PSA2                 | isPCoded=false | 331A2300                    | A23/3",
			"CARBODY              | isPCoded=false | 5702812301                  | 8123/3",
			"EDC15C2              | isPCoded=true  | 5702815605                  | B0156/3",
			"KWP2K_2Bytes_1Status | isPCoded=true  | 5801012360 5901C12320       | P0123/3 U0123/1",
			"UDS_3Bytes_1Status   | isPCoded=true  | 5902FF81560009 5902FF01020308 | B015600/3 P010203/2" })
	void dtcDecodersGiveTheRecords(String type, String encoding, String frames, String expected)
			throws DecoderException {
		// With isPCoded=true, the two top bits give the letter: 0x81 has 10 there, which gives B,
		// so 8156 reads B0156, and 0xC1 gives U. With false, the code stays in hex, as in 8123.
		assertEquals(expected, records(decoder(type, encoding).decode(answer(frames))));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"EOBDClient                | isPCoded=true&name=P0123&status=3                   | 57020123E8     | TRUE",
			"KWP2K3FClient             | isPCoded=true&name=23&status=3&failureMode=0A       | 57021A2300     | TRUE",
			"KWP2K3FClient             | isPCoded=true&name=23&status=3&failureMode=05       | 57021A2300     | FALSE",
			"PSA2Client                | name=A23&status=3                                   | 331A2300       | TRUE",
			"CarBodyClient             | name=8123&status=3&failureMode=8                    | 5702812301     | TRUE",
			"EDC15C2Client             | isPCoded=true&name=B0156&status=3&failureMode=05    | 5702815605     | TRUE",
			"UDS_3Bytes_1Status_Client | isPCoded=true&name=B015600&status=1                 | 5902FF81560009 | FALSE" })
	void clientDecodersTellWhetherTheDtcIsPresent(String type, String encoding, String frame, String expected)
			throws DecoderException {
		// The two KWP2K3F rows differ only in failureMode, 0A against 05, so the failure mode has
		// to match as well as name and status; decodeString gives the Boolean's upper-case text.
		AbstractDecoder decoder = decoder(type, encoding);
		assertEquals(Boolean.valueOf(expected), decoder.decode(answer(frame)));
		assertEquals(expected, decoder.decodeString(answer(frame)));
	}

	@Test
	void byteUtilitiesConvertHexAndCutBits() throws DecoderException {
		// An odd count of hex digits is padded with a leading 0, so "0ABCD" becomes 00 AB CD.
		byte[] data = ByteConverter.string2ByteArray("0ABCD");
		assertArrayEquals(new byte[] { 0x00, (byte) 0xAB, (byte) 0xCD }, data);
		assertEquals("00ABCD", ByteConverter.byteArray2String(data));
		assertEquals("CD", ByteConverter.byte2String(data[2]));
		assertEquals("0000000010101011", ByteConverter.byteArray2BinaryString(new byte[] { 0, (byte) 0xAB }));
		assertEquals("BCD", ByteConverter.byteArray2String(new byte[] { 0x0B, (byte) 0xCD }, 1.4f));
		// The checksum is the low byte of the sum: 0x00 + 0xAB + 0xCD = 0x178, giving 0x78.
		assertEquals((byte) 0x78, ByteConverter.calculateChecksum(data));
		assertEquals(2, ByteConverter.getNumberOfBytesOutOfFloat(1.3f));
		assertArrayEquals(new byte[] { (byte) 0xAB, (byte) 0xCD }, ByteUtility.getBytes(data, 2, 2));
		// Bits are taken from the start bit toward lower byte numbers: eight bits from byte 3 bit
		// 4 give the high nibble C of CD and the low nibble B of AB, 0xBC, and twelve bits add the
		// A.
		assertArrayEquals(new byte[] { (byte) 0xBC }, ByteUtility.getBytes(data, 3.4f, 1.0f));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, ByteUtility.getBytes(data, 3.4f, 1.4f));
		// 12 bits ending at byte 2 bit 5 need a byte before byte 1
		assertThrows(DecoderException.class, () -> ByteUtility.getBytes(data, 2.5f, 1.4f));
		assertEquals(0x0A, ByteUtility.getBits(data, 2.4f, 0.4f));
	}

	@Test
	void fieldDecodersKeepEveryCharacterBitAndNibble() throws DecoderException {
		assertEquals("A\u00e9B", decoder("ASCII", "position=1&size=3").decodeString(answer("41E942")));
		// nibble values 1, 2, 3 (and 4) at the listed positions
		assertEquals(0x132, ((Double) decoder("USERDEFHEX", "position=2.0;3.4;3.0&size=2")
				.decode(answer("62012304"))).intValue());
		// Listed nibbles are paired, and the second of each pair becomes the high nibble: 1,2 and
		// 3,4 give 0x21 and 0x43. With three nibbles, the first stands alone, giving 0x1 and 0x32;
		// the table row 6212 with 2.0;2.4 gives 0x12 the same way.
		assertEquals(0x2143, ((Double) decoder("USERDEFHEX", "position=2.0;3.4;3.0;4.0&size=2")
				.decode(answer("62012304"))).intValue());
		// 2.1 is 2 bytes and 1 bit
		byte[] bits17 = { 0x01, (byte) 0xFF, (byte) 0xFF };
		// 2.1 is 17 bits, so the leading byte gives only its low bit: "1FFFF" and seventeen ones.
		assertEquals("1FFFF", ByteConverter.byteArray2String(bits17, 2.1f));
		assertEquals("11111111111111111", ByteConverter.byteArray2BinaryString(bits17, 2.1f));
		assertEquals(17, UserDefinedBMPDecoder.getNumberOfBitsOutOfFloat(2.1f));
	}

	@Test
	void aTranslatedDecodedValueIsTextWithoutUnit() throws DecoderException {
		AbstractDecoder decoder = decoder("UNM", "position=2&size=1&factor=1&offset=0&unit= mm", "STATES", null,
				DICTIONARY);
		// 0D is 13, decoded as "13.0", which the dictionary turns into "open"; the translated text
		// carries no unit.
		assertEquals("open", decoder.decodeString(answer("620D")));
		assertTrue(decoder.isNeedTranslation());
	}

	@Test
	void reportValueIsTranslatedThroughTheAdditionalDictionary() throws DecoderException {
		AbstractDecoder report = decoder("REPORT", "cr_position=2&cr_size=1&cr_status_trigger_report_list={05}"
				+ "&cr_report_encoding=UNM&position=3&size=2&factor=2&offset=0&unit= V", "ST", "RP", DICTIONARY);
		// Status 05 is in the trigger list and is translated under ST; the value 0x000C * 2 = 24
		// is translated under the additional id RP, and the text holds only the value's
		// translation.
		assertEquals(List.of("running", "twenty-four"), report.decode(answer("6105000C")));
		assertEquals("twenty-four", report.decodeString(answer("6105000C")));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"2.7;2.6;2.5;2.4;2.3;2.2;2.1;2.0;3.3;3.2;3.1;3.0 | 1.4 | 61AC53 | AC3",
			"2.7;2.6;2.5;2.4;2.3;2.2;2.1;2.0;3.0             | 1.1 | 61AC53 | 159",
			"2.7;2.6;2.5;2.4;2.3;2.2;2.1;2.0;3.7;3.6;3.5;3.4;3.3;3.2;3.1;3.0 | 2 | 618140 | 8140",
			"2.7;3.6;2.0;3.0                                 | 0.4 | 618140 | E" })
	void userDefinedBitsMakeOneRightAlignedNumber(String positions, String size, String frame, String expected)
			throws DecoderException {
		// Listed bits form one number, first listed most significant, right-aligned and written in
		// hex. AC followed by bits 3.3 to 3.0 of 53 gives AC3. AC plus bit 3.0 (1) gives
		// 101011001, which is 0x159. Bits 2.7, 3.6, 2.0, 3.0 of 81 40 give 1110, which is E.
		assertEquals(expected, decoder("USERDEFBMP", "position=" + positions + "&size=" + size).decode(answer(frame)));
	}

	@Test
	void dtcDecodersReadBodyCodesTrailingBytesAndGiveText() throws DecoderException {
		EDC15C2DTCDecoder edc15c2 = (EDC15C2DTCDecoder) decoder("EDC15C2", "isPCoded=true");
		// decodeStatus reads a status frame directly; its code bytes 81 56 give the body code
		// B0156.
		UdsDtcBean status = (UdsDtcBean) edc15c2.decodeStatus(ByteConverter.string2ByteArray("610000815604"));
		assertEquals("B0156", status.getCode());
		// The trailing 00 after the single record adds no record.
		assertEquals("P0123/3", records(edc15c2.decode(answer("57010123C500"))));
		// decodeString of a DTC list decoder gives empty text; the records come only from decode.
		assertEquals("", decoder("EOBD", "isPCoded=true").decodeString(answer("57010123E8")));
	}

	@Test
	void clientDecodersMatchFailureModesAbove7F() throws DecoderException {
		// C0 and C5 are above 0x7F, so they are negative as Java bytes, and they still match the
		// answer's failure mode.
		assertEquals(Boolean.TRUE, decoder("EOBDClient", "isPCoded=true&name=P0123&status=3&failureMode=C0")
				.decode(answer("57020123E8")));
		assertEquals(Boolean.TRUE, decoder("EDC15C2Client", "isPCoded=true&name=P0123&status=3&failureMode=C5")
				.decode(answer("57010123C5")));
	}

	@Test
	void errorsOfTypeAndAnswer() throws DecoderException {
		DecoderException unknown = assertThrows(DecoderException.class, () -> decoder("NOPE", "position=1"));
		assertEquals(DecoderParameterConstant.ERROR_NO_DECODER_FOUND_FOR_A_GIVEN_TYPE, unknown.getCode());
		assertArrayEquals(new Object[] { "NOPE" }, unknown.getMessageParameters());

		AbstractDecoder unm = decoder("UNM", "position=2&size=2&factor=1&offset=0");
		assertEquals(DecoderParameterConstant.ERROR_EXTRACT_EXCEPTION,
				assertThrows(DecoderException.class, () -> unm.decode(answer("6201"))).getCode());
		assertEquals(DecoderParameterConstant.ERROR_NO_ANSWER_EXCEPTION,
				assertThrows(DecoderException.class, () -> unm.decode(new ArrayList<String>())).getCode());

		// a negative response frame is skipped, another service is refused
		assertEquals("P0123/1", records(decoder("EOBD", "isPCoded=true").decode(answer("7F1812 5701012300"))));
		// An answer holding only a negative response gives no records, and a client decoder gives
		// FALSE for it.
		assertEquals("", records(decoder("UDS_3Bytes_1Status", "isPCoded=true").decode(answer("7F1912"))));
		assertEquals(Boolean.FALSE, decoder("EOBDClient", "isPCoded=true&name=P0123&status=1").decode(answer("7F1812")));
		// A positive answer whose service byte this decoder does not take, 61 here, is refused
		// rather than skipped.
		assertEquals(DecoderParameterConstant.ERROR_CHECK_POSITIVE_ANSWER, assertThrows(DecoderException.class,
				() -> decoder("KWP2K3F", "isPCoded=true").decode(answer("6112"))).getCode());
	}
}
