package com.reve.utils.bytearray;

/**
 * Stand-in for an outside byte utility: a buffer over the caller's fixed array, with only the
 * members this project calls. Each append returns this.
 */
public class ByteArrayBuffer
{
	public byte[] data;

	public int offset;

	public int length;

	public ByteArrayBuffer(byte[] buffer)
	{
		data = buffer;
	}

	public void reset()
	{
		length = 0;
	}

	public ByteArrayBuffer copy(byte[] src)
	{
		reset();
		return append(src);
	}

	private ByteArrayBuffer append(byte[] src, int srcOffset, int srcLength)
	{
		System.arraycopy(src, srcOffset, data, offset + length, srcLength);
		length += srcLength;
		return this;
	}

	public ByteArrayBuffer append(byte[] src)
	{
		return append(src, 0, src.length);
	}

	public ByteArrayBuffer append(char c)
	{
		data[offset + length++] = (byte) c;
		return this;
	}

	public ByteArrayBuffer append(ByteArray src)
	{
		return append(src.data, src.offset, src.length);
	}

	public ByteArrayBuffer append(ByteArrayBuffer src)
	{
		return append(src.data, src.offset, src.length);
	}

	@Override
	public String toString()
	{
		return new String(data, offset, length);
	}
}
