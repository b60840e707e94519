/*
 * Round-trips called numbers through the two encoders of CalledInNumber and through parse, which
 * takes the parameter bytes, a length and a start index.
 */
package isup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CalledInNumberTest
{
	private String parse(byte[] parameter)
	{
		CalledInNumber number = new CalledInNumber();
		number.parse(parameter, parameter.length, 0);
		return number.toString();
	}

	@Test
	void encodeWithFFParsesBackOddAndEvenCounts()
	{
		byte[] odd = new CalledInNumber("12345".getBytes()).encodeWithFF();
		// The odd and even expectations differ in the first byte's high bit and in the last byte,
		// so both digit counts are covered.
		assertArrayEquals(new byte[] { 0x04, (byte) 0x9f, 0x21, 0x43, (byte) 0xf5 }, odd);
		assertEquals("12345", parse(odd));
		byte[] even = new CalledInNumber("1234".getBytes()).encodeWithFF();
		assertArrayEquals(new byte[] { (byte) 0x84, (byte) 0x9f, 0x21, 0x43, 0x0f }, even);
		assertEquals("1234", parse(even));
	}

	@Test
	void encodeAddsAZeroOctet()
	{
		// Unlike encodeWithFF, encode puts a 0 byte after the second byte, and the high bit of the
		// first byte is set for the odd count this time.
		assertArrayEquals(new byte[] { (byte) 0x84, (byte) 0x9f, 0, 0x21, 0x43, 0x05 }, new CalledInNumber("12345".getBytes()).encode());
		assertArrayEquals(new byte[] { 0x04, (byte) 0x9f, 0, 0x21, 0x43 }, new CalledInNumber("1234".getBytes()).encode());
	}

	@Test
	void parseRefusesALengthPastTheDataOrAnOddFlagWithoutDigits()
	{
		// The stated length 4 is past the three bytes given, so parse must throw
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new CalledInNumber().parse(new byte[] { 0x04, 0x10, 0x21 }, 4, 0));
		// The first byte has the high bit set, as the odd-count encodings above do, and no digit
		// byte follows.
		assertThrows(IllegalArgumentException.class, () -> new CalledInNumber().parse(new byte[] { (byte) 0x84, 0x10 }, 2, 0));
	}
}
