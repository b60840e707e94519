/*
 * Checks MessageUtil by writing chosen values into its shared static arrays callid, tag, branch
 * and seq and asserting the text they produce, then checks signed decimal conversion, increment
 * with carry and hex appending.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.reve.utils.bytearray.ByteArray;

class MessageUtilTest
{
	@Test
	void callIdTagBranchAndCSeqLayoutsAndCarries()
	{
		// This runs before entries 11 and 12 are set, so the rest of the ID comes from whatever
		// the array already holds; only the lengths, the '-' at 21 and characters 11 and 12 are
		// asserted.
		MessageUtil.setRandomCallIDBytes();
		MessageUtil.callid[12] = 25;
		MessageUtil.callid[11] = 3;
		String callID = new String(MessageUtil.pickCallID());
		assertEquals(58, callID.length());
		assertEquals("ea", callID.substring(11, 13));
		assertEquals('-', callID.charAt(21));
		assertEquals(36, callID.substring(22).length());

		MessageUtil.tag[12] = 9;
		MessageUtil.tag[11] = 3;
		String tag = new String(MessageUtil.pickTag());
		// tag is not seeded here, so only the two characters fixed through entries 11 and 12 are
		// checked.
		assertEquals("4M", tag.substring(11));

		MessageUtil.branch[7] = 9;
		MessageUtil.branch[6] = 0;
		String branch = new String(MessageUtil.pickBranch());
		assertEquals(27, branch.length());
		assertEquals("z9hG4bK-", branch.substring(0, 8));
		assertEquals("-", branch.substring(13, 14));
		assertEquals("-", branch.substring(18, 19));
		assertEquals("ba", branch.substring(25));

		MessageUtil.seq = "199999999".getBytes();
		// The nine-digit counter carries: 199999999 becomes 200000000, and 999999999 wraps to
		// 100000000, keeping nine digits.
		assertEquals("200000000", new String(MessageUtil.pickCSeqNo()));
		MessageUtil.seq = "999999999".getBytes();
		assertEquals("100000000", new String(MessageUtil.pickCSeqNo()));
	}

	@Test
	void decimalTextWithASign()
	{
		assertEquals("-305", new String(MessageUtil.intToByteString(-305)));
		assertEquals("0", new String(MessageUtil.intToByteString(0)));
		assertEquals("-9876543210", new String(MessageUtil.longToByteString(-9876543210L)));
		assertEquals(-42, MessageUtil.byteToLong("-42".getBytes()));
		assertEquals(1234, MessageUtil.byteToLong("1234".getBytes()));
	}

	@Test
	void nextByteCarries()
	{
		byte[] number = "199".getBytes();
		assertSame(number, MessageUtil.nextByte(number));
		assertEquals("200", new String(number));
		// Unlike pickCSeqNo, an all-nines input grows by one digit, so "99" gives "100", which
		// cannot fit in the two-byte input.
		assertEquals("100", new String(MessageUtil.nextByte("99".getBytes())));
	}

	@Test
	void toHexAppendsLowercasePairs()
	{
		ByteArray out = new ByteArray().append("x");
		MessageUtil.toHex(new byte[] { (byte) 0xA3, 0x05 }, out);
		assertEquals("xa305", out.toString());
	}
}
