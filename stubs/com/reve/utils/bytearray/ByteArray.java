package com.reve.utils.bytearray;

/**
 * Stand-in for an outside byte utility: a growable byte buffer with only the members this
 * project calls. Each append returns this and grows data when it is full.
 */
public class ByteArray
{
	public byte[] data;

	public int offset;

	public int length;

	/**
	 * Starts with room for what callers write into data directly, such as MessageUtil.toHex.
	 */
	public ByteArray()
	{
		this(1024);
	}

	public ByteArray(int capacity)
	{
		data = new byte[capacity];
	}

	private void ensure(int more)
	{
		int needed = offset + length + more;
		if (needed > data.length)
		{
			byte[] bigger = new byte[Math.max(needed, data.length * 2)];
			System.arraycopy(data, 0, bigger, 0, offset + length);
			data = bigger;
		}
	}

	public ByteArray append(byte[] src, int srcOffset, int srcLength)
	{
		ensure(srcLength);
		System.arraycopy(src, srcOffset, data, offset + length, srcLength);
		length += srcLength;
		return this;
	}

	public ByteArray append(byte[] src)
	{
		return append(src, 0, src.length);
	}

	public ByteArray append(char c)
	{
		ensure(1);
		data[offset + length++] = (byte) c;
		return this;
	}

	public ByteArray append(char[] chars)
	{
		for (char c : chars)
		{
			append(c);
		}
		return this;
	}

	public ByteArray append(String text)
	{
		return append(text.getBytes());
	}

	/**
	 * Appends the decimal digits of the number.
	 */
	public ByteArray append(int number)
	{
		return append(Integer.toString(number));
	}

	/**
	 * Appends the raw address bytes, 4 for IPv4 and 16 for IPv6.
	 */
	public ByteArray appendIPAddress(byte[] address)
	{
		return append(address);
	}

	@Override
	public String toString()
	{
		return new String(data, offset, length);
	}
}
