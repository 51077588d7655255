/*
 * Checks the bytes that ProtocolDescriptorFactory and EcuDescriptorFactory build, and the
 * VCHException codes of the values they refuse. Two-byte values come low byte first, so 300
 * (0x012C) is written 0x2C 0x01 and 1000 (0x03E8) is written 0xE8 0x03.
 */
package com.ibm.ediag.c.vch.actia.descriptors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ediag.c.vch.actia.descriptors.ecu.EcuDescriptorFactory;
import com.ibm.ediag.c.vch.actia.descriptors.protocol.ProtocolDescriptorFactory;
import com.ibm.ediag.c.vch.exception.VCHException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DescriptorFactoriesTest {

	/**
	 * Each int is cut to its low eight bits, so expected bytes above 0x7F can be written as 0xFA
	 * without a cast on every element.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	/**
	 * Fails the test when the call throws no VCHException; otherwise gives the exception's code
	 * for comparison.
	 */
	private static int code(Executable executable) {
		return assertThrows(VCHException.class, executable).getCode();
	}

	@Test
	void protocolDescriptorsHoldTheIdInitTypeAndTimingsLowByteFirst() throws Exception {
		// With every timing null, the descriptor still holds four two-byte values after the type
		// byte 0x01 and the id: 300, 1, 250 and 0, which the factory fills in.
		assertArrayEquals(bytes(0x01, 0x00, 0x2C, 0x01, 0x01, 0x00, 0xFA, 0x00, 0x00, 0x00),
				ProtocolDescriptorFactory.kwpOnKProtocolDescriptor(0, null, null, null, null, null));
		// INTER_REP_REQ missing: TIME_AFTER_INIT (20) takes its place.
		assertArrayEquals(bytes(0x01, 0x01, 0xE8, 0x03, 0x14, 0x00, 0x2C, 0x01, 0x05, 0x00),
				ProtocolDescriptorFactory.kwpOnKProtocolDescriptor(1, 1000, 20, 300, null, 5));
		// Id 3 is refused while 0 and 1 pass; the Fiat variant refuses -1 with the same code.
		assertEquals(-202, code(() -> ProtocolDescriptorFactory.kwpOnKProtocolDescriptor(3, null, null, null, null, null)));
		assertArrayEquals(bytes(0x06, 0x01), ProtocolDescriptorFactory.kwpOnKFiatProtocolDescriptor(1));
		assertEquals(-202, code(() -> ProtocolDescriptorFactory.kwpOnKFiatProtocolDescriptor(-1)));
		assertArrayEquals(bytes(0x02), ProtocolDescriptorFactory.psa2ProtocolDescriptor());
		// A null timing gives 250 (0xFA 0x00), as in the UDS Fiat descriptor below, while 300 and
		// 100 are written as given.
		assertArrayEquals(bytes(0x03, 0xFA, 0x00), ProtocolDescriptorFactory.kwpOnCanProtocolDescriptor(null));
		assertArrayEquals(bytes(0x08, 0x2C, 0x01), ProtocolDescriptorFactory.kwpOnCanMitsubishiProtocolDescriptor(300));
		assertArrayEquals(bytes(0x07), ProtocolDescriptorFactory.kwpOnCanFiatProtocolDescriptor());
		assertArrayEquals(bytes(0x09, 0xFA, 0x00), ProtocolDescriptorFactory.udsOnCan500FiatProtocolDescriptor(null));
		assertArrayEquals(bytes(0x0A, 0x64, 0x00), ProtocolDescriptorFactory.udsOnCan50FiatProtocolDescriptor(100));
	}

	@Test
	void ecuDescriptorsHoldTheAddressesOrAreRefusedWithMinus8() throws Exception {
		// Address strings are read as hex, so "10" gives 0x10, not ten.
		assertArrayEquals(bytes(0x10), EcuDescriptorFactory.kwpOnKDescriptor("10"));
		assertArrayEquals(bytes(0xA5), EcuDescriptorFactory.kwpOnKAddressDescriptor("A5"));
		assertArrayEquals(bytes(0x6A), EcuDescriptorFactory.psa2Descriptor("6A"));
		// Reply address first, then the request address; 2 and 3 characters are padded to 4.
		assertArrayEquals(bytes(0x00, 0xE8, 0x07, 0xE0), EcuDescriptorFactory.kwpOnCanDescriptor("7E0", "E8"));
		// Request address first, then the reply address, the table number and 1.
		assertArrayEquals(bytes(0x07, 0xE0, 0x07, 0xE8, 0x01, 0x01),
				EcuDescriptorFactory.kwpOnCanFiatDescriptor("7E0", "7E8", "0102"));
		// Each eight-character address gives four bytes in order, and the second argument's bytes
		// come first.
		assertArrayEquals(bytes(0x18, 0xDA, 0xF1, 0x10, 0x18, 0xDA, 0x10, 0xF1),
				EcuDescriptorFactory.udsOnCanFiatDescriptor("18DA10F1", "18DAF110"));
		// Each refusal below gives -8: one character, null, a non-hex character, five characters
		// for a CAN address, "XY" as the table number, and nine characters where eight are
		// allowed.
		assertEquals(-8, code(() -> EcuDescriptorFactory.kwpOnKDescriptor("1")));
		assertEquals(-8, code(() -> EcuDescriptorFactory.psa2Descriptor(null)));
		assertEquals(-8, code(() -> EcuDescriptorFactory.kwpOnKDescriptor("G0")));
		assertEquals(-8, code(() -> EcuDescriptorFactory.kwpOnCanDescriptor("7E0", "12345")));
		assertEquals(-8, code(() -> EcuDescriptorFactory.kwpOnCanFiatDescriptor("7E0", "7E8", "XY")));
		assertEquals(-8, code(() -> EcuDescriptorFactory.udsOnCanFiatDescriptor("118DA10F1", "18DAF110")));
	}
}
