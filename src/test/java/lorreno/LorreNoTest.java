/*
 * Runs the LorreNoImpl codec through LorreNo.getInstance: packets made with the own key, with a
 * dynamic salt, with the client header and with a second key must all decode back to the same SIP
 * text. One test changes the shared own key and restores it in finally, so the other tests see the
 * original key.
 */
package lorreno;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LorreNoTest
{
	private static final String MESSAGE = "INVITE sip:bob@example.com SIP/2.0\r\nCall-ID: 42\r\n\r\n";

	private final LorreNo lorreNo = LorreNo.getInstance();

	private byte[] packet(byte[] keys)
	{
		byte[] packet = new byte[200];
		// Keys null selects the own key, and 200 bytes leave room for the header, the salt byte
		// and the message.
		int size = lorreNo.encode(MESSAGE.getBytes(), 0, MESSAGE.length(), packet, 0, keys, false);
		return Arrays.copyOf(packet, size);
	}

	private String decodeSent(byte[] packet, int index, boolean moveFrontIndex)
	{
		byte[] message = new byte[200];
		return new String(message, 0, lorreNo.decodeSentData(packet, index, packet.length - index, message, 0, moveFrontIndex));
	}

	@Test
	void encodedPacketsDecodeBack()
	{
		byte[] packet = packet(null);
		assertTrue(lorreNo.isLorreNoSenderHeader(packet, packet.length));
		assertFalse(new String(packet).contains("INVITE"));
		assertEquals(MESSAGE, decodeSent(packet, 0, true));
		// With moveFrontIndex false the index must point at the salt byte, right after the sender
		// header.
		assertEquals(MESSAGE, decodeSent(packet, lorreNo.lorreNoSenderHeader.length, false));

		// The copy is padded to 200 bytes so that encodeWithDynamickey can move the message right
		// in place.
		byte[] dynamic = Arrays.copyOf(MESSAGE.getBytes(), 200);
		dynamic = Arrays.copyOf(dynamic, lorreNo.encodeWithDynamickey(dynamic, MESSAGE.length()));
		assertTrue(lorreNo.isLorreNoSenderHeader(dynamic, dynamic.length));
		assertEquals(MESSAGE, decodeSent(dynamic, 0, true));
	}

	@Test
	void clientPacketsNeedTheClientHeader()
	{
		byte[] packet = packet(null);
		// decode reads the salt right after lorreNoHeader, so this overwrite gives a decodable
		// packet only when both headers have the same length.
		System.arraycopy(lorreNo.lorreNoHeader, 0, packet, 0, lorreNo.lorreNoHeader.length);
		assertTrue(lorreNo.isLorreNoHeader(packet, packet.length));
		byte[] message = new byte[200];
		assertEquals(MESSAGE, new String(message, 0, lorreNo.decode(packet, 0, packet.length, message, 0)));
		// Plain SIP text lacks the client header, so decode returns -1.
		assertEquals(-1, lorreNo.decode(MESSAGE.getBytes(), 0, MESSAGE.length(), message, 0));
	}

	@Test
	void reEncodeWithAnotherKeyAndANewOwnKey()
	{
		byte[] packet = packet(null);
		byte[] reEncoded = new byte[200];
		// The packet is decoded with the own key, then encoded with 0x0a0b0c; since encode always
		// writes salt 0, the result equals a fresh encode with that key.
		int size = lorreNo.encode(packet, 0, packet.length, reEncoded, 0, "0x0a0b0c".getBytes(), true);
		byte[] original = lorreNo.lorreNoKeys;
		try
		{
			lorreNo.setLorreNoKeys("0x0a0b0c".getBytes());
			assertArrayEquals(packet("0x0a0b0c".getBytes()), Arrays.copyOf(reEncoded, size));
			// ownKey reads lorreNoKeys again on each call, so packet(null) now uses the new key
			// and matches as well.
			assertArrayEquals(packet(null), Arrays.copyOf(reEncoded, size));
		}
		finally
		{
			lorreNo.setLorreNoKeys(original);
		}
	}
}
