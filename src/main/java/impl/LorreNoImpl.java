/*
 * Scrambles SIP packets by XOR with a repeating key and a per-packet salt byte, and undoes that;
 * every path ends in xor, which also works in place when source and destination are the same
 * bytes. Outgoing packets always get the sender header. encode writes salt 0 and may take a
 * caller's key, while encodeWithDynamickey draws a random salt and uses the own key. Decoding
 * always uses the own key, read again from lorreNoKeys by ownKey on each call, together with the
 * salt stored in the packet.
 */
package impl;

import java.security.SecureRandom;

import lorreno.LorreNo;
import util.MessageUtil;

/**
 * The codec that LorreNo.getInstance loads by name. A packet is a header, one salt byte, then the
 * payload with byte i XORed with key[i % key.length] ^ salt. What a client sends starts with
 * lorreNoHeader, what this side sends with lorreNoSenderHeader.
 */
public class LorreNoImpl extends LorreNo
{
	/**
	 * One generator, shared by all instances, supplies the salts of encodeWithDynamickey.
	 */
	private static final SecureRandom random = new SecureRandom();

	public LorreNoImpl()
	{
	}

	@Override
	public boolean isLorreNoHeader(byte[] data, int size)
	{
		return startsWith(data, 0, size, lorreNoHeader);
	}

	@Override
	public boolean isLorreNoSenderHeader(byte[] data, int size)
	{
		return startsWith(data, 0, size, lorreNoSenderHeader);
	}

	/**
	 * keys is a hex number in the form of lorreNoKeys, or null for the own key. With reEncode the
	 * input is a packet encoded with the own key, decoded before it is encoded again.
	 */
	@Override
	public int encode(byte[] data, int index, int size, byte[] destination, int destinationIndex, byte[] keys, boolean reEncode)
	{
		if (reEncode)
		{
			// Whichever header the packet starts with is skipped by its own length, so the salt is
			// found right after it.
			byte[] header = startsWith(data, index, size, lorreNoHeader) ? lorreNoHeader : lorreNoSenderHeader;
			// Decoding into a separate array leaves data untouched, so destination may be the very
			// array that is being re-encoded.
			byte[] plain = new byte[size];
			size = payload(data, index + header.length, index + size, plain, 0);
			data = plain;
			index = 0;
		}
		// The payload starts after the header and the one salt byte; with an n-byte header it
		// begins at destinationIndex + n + 1.
		int head = lorreNoSenderHeader.length + 1;
		System.arraycopy(lorreNoSenderHeader, 0, destination, destinationIndex, lorreNoSenderHeader.length);
		// Salt 0 leaves only the key in the XOR, so the same message and key always give the same
		// packet.
		destination[destinationIndex + head - 1] = 0;
		return head + xor(data, index, size, destination, destinationIndex + head, keys == null ? ownKey() : key(keys), (byte) 0);
	}

	/**
	 * The packet replaces the data in the same array, which has room for the header and the salt.
	 */
	@Override
	public int encodeWithDynamickey(byte[] data, int size)
	{
		int head = lorreNoSenderHeader.length + 1;
		// System.arraycopy copies overlapping ranges as if through a temporary copy, so the
		// message moves right intact; the array must hold size + head bytes.
		System.arraycopy(data, 0, data, head, size);
		System.arraycopy(lorreNoSenderHeader, 0, data, 0, lorreNoSenderHeader.length);
		// 1 + nextInt(255) gives 1 to 255, so a dynamic packet never carries salt 0.
		byte salt = (byte) (1 + random.nextInt(255));
		data[head - 1] = salt;
		// The salt is XORed into every byte, and the returned length is head + size.
		return head + xor(data, head, size, data, head, ownKey(), salt);
	}

	@Override
	public int decode(byte[] data, int index, int size, byte[] destination, int destinationIndex)
	{
		if (!startsWith(data, index, size, lorreNoHeader))
		{
			// -1 tells the caller that the data does not start with the client header.
			return -1;
		}
		return payload(data, index + lorreNoHeader.length, index + size, destination, destinationIndex);
	}

	/**
	 * With moveFrontIndex the data starts at the sender header, without it at the salt byte.
	 */
	@Override
	public int decodeSentData(byte[] data, int index, int size, byte[] destination, int destinationIndex, boolean moveFrontIndex)
	{
		int saltIndex = index;
		if (moveFrontIndex)
		{
			if (!startsWith(data, index, size, lorreNoSenderHeader))
			{
				return -1;
			}
			// This moves past the header to the salt byte, which payload reads first.
			saltIndex += lorreNoSenderHeader.length;
		}
		return payload(data, saltIndex, index + size, destination, destinationIndex);
	}

	private int payload(byte[] data, int saltIndex, int end, byte[] destination, int destinationIndex)
	{
		// The payload length is end - saltIndex - 1; with saltIndex 5 and end 20 the 14 bytes from
		// index 6 are decoded.
		return xor(data, saltIndex + 1, end - saltIndex - 1, destination, destinationIndex, ownKey(), data[saltIndex]);
	}

	private int xor(byte[] data, int index, int size, byte[] destination, int destinationIndex, int[] key, byte salt)
	{
		for (int i = 0; i < size; i++)
		{
			// For key {0x0a, 0x0b} and salt 1, byte i = 3 is XORed with key[1] ^ 1, which is 0x0a.
			destination[destinationIndex + i] = (byte) (data[index + i] ^ key[i % key.length] ^ salt);
		}
		return size;
	}

	private boolean startsWith(byte[] data, int index, int size, byte[] header)
	{
		// Data shorter than the header is rejected before any byte is compared.
		return size >= header.length && MessageUtil.equals(data, index, header.length, header, 0, header.length);
	}

	/**
	 * The own key, read again from lorreNoKeys on every call so that a new one takes effect.
	 */
	private int[] ownKey()
	{
		// The parsed key is also stored in the inherited keys field.
		keys = key(lorreNoKeys);
		return keys;
	}

	/**
	 * The bytes of a hex number such as "0x12345678".
	 */
	private int[] key(byte[] hexNumber)
	{
		String hex = new String(hexNumber).trim();
		if (hex.startsWith("0x") || hex.startsWith("0X"))
		{
			// Only a leading 0x or 0X is stripped; any other character that is not a hex digit
			// makes parseInt throw NumberFormatException.
			hex = hex.substring(2);
		}
		if (hex.length() % 2 == 1)
		{
			// An odd count gets a leading zero, so "abc" becomes "0abc" and the key {0x0a, 0xbc}.
			hex = "0" + hex;
		}
		int[] key = new int[hex.length() / 2];
		for (int i = 0; i < key.length; i++)
		{
			key[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return key;
	}
}
