package isup;

public class CalledInNumber
{

	byte natureOfAddress = 0x04;

	byte numberPlanIndicator = 0x01;

	boolean isOdd;

	int numberOfAddressSignal;

	public byte[] addressSignalList = null;

	boolean isRoutingToINallowed = false;

	boolean isAddressSignalListComplete = false;

	public CalledInNumber(byte p_numberPlanIndicator, boolean p_isRoutingToINallowed, byte p_natureOfAddress, byte[] p_addressSignalList)
	{

		this.numberPlanIndicator = p_numberPlanIndicator;
		numberOfAddressSignal = 0;
		this.isRoutingToINallowed = p_isRoutingToINallowed;
		this.addressSignalList = p_addressSignalList;
		this.natureOfAddress = p_natureOfAddress;
		this.isOdd = false;
	}

	/**
	 * Leaves the field defaults for nature of address and numbering plan in place.
	 */
	public CalledInNumber(byte[] p_addressSignalList)
	{

		numberOfAddressSignal = 0;
		this.isRoutingToINallowed = true;
		this.addressSignalList = p_addressSignalList;
		this.isOdd = false;
	}

	public CalledInNumber()
	{

	}

	/**
	 * Reads the parameter at pos. The first octet holds the odd flag and nature of address, the
	 * second the routing flag and numbering plan, then parameterLen - 2 digit octets, low nibble
	 * first. Digits are stored as nibble values, not characters.
	 */
	public synchronized void parse(byte[] inData, int parameterLen, int pos)
	{

		// parameterLen counts the two header octets and must fit in inData from pos.
		if ((pos < 0) || (parameterLen < 2) || (pos > inData.length) || (parameterLen > (inData.length - pos)))
		{
			throw new IllegalArgumentException("invalid called party number parameter length: " + parameterLen);
		}

		this.isOdd = ((inData[pos] & 0x80) >> 7) == 1;
		numberOfAddressSignal = parameterLen - 2;
		natureOfAddress = (byte) (inData[pos++] & 0x7f);
		this.isRoutingToINallowed = ((inData[pos] & 0x80) >> 7) == 1;
		numberPlanIndicator = (byte) ((inData[pos++] & 0x70) >> 4);

		// a filler nibble 0xf in the last octet marks the end of the digits
		if ((this.isOdd == false) && ((inData[pos + (numberOfAddressSignal - 1)] & 0xf0) == 0xf0))
		{

			// An even flag with a filler high nibble means the last octet holds one digit.
			this.isOdd = true;
			this.isAddressSignalListComplete = true;
		}
		else if ((this.isOdd == true) && ((inData[pos + (numberOfAddressSignal - 1)] & 0x0f) == 0x0f))
		{

			// An odd flag with a filler low nibble drops that whole octet from the digit count.
			this.isOdd = false;
			numberOfAddressSignal--;
			this.isAddressSignalListComplete = true;
		}

		// Two digits per octet, one fewer when odd; 3 octets with the odd flag give 5 digits.
		int signalListLength = (numberOfAddressSignal * 2) + (this.isOdd == true ? -1 : 0);
		if (signalListLength < 0)
		{
			throw new IllegalArgumentException("invalid called party number parameter length: " + parameterLen);
		}

		addressSignalList = new byte[signalListLength];

		if (isOdd)
		{

			// Every octet but the last yields two digits; the last yields only its low nibble.
			for (int index = 0; index < (numberOfAddressSignal - 1); index++)
			{
				addressSignalList[index * 2] = (byte) (inData[pos] & 0x0f);
				addressSignalList[(index * 2) + 1] = (byte) ((inData[pos++] & 0xf0) >> 4);
			}

			addressSignalList[addressSignalList.length - 1] = (byte) (inData[pos] & 0x0f);

		}
		else
		{

			for (int index = 0; index < numberOfAddressSignal; index++)
			{
				addressSignalList[index * 2] = (byte) (inData[pos] & 0x0f);
				addressSignalList[(index * 2) + 1] = (byte) ((inData[pos++] & 0xf0) >> 4);
			}
		}
	}

	/**
	 * Encodes ASCII digits low nibble first, taking the odd flag from the digit count; the third
	 * octet is always zero. Non-digits get fixed substitute nibbles. Five digits give 2 + 1 + 3 =
	 * 6 octets, four give 2 + 1 + 2 = 5.
	 */
	public byte[] encode()
	{

		this.isOdd = (addressSignalList.length % 2) == 1;
		int inDataSize = 0;
		if (isOdd)
		{
			inDataSize = (addressSignalList.length / 2) + 1 + 2;
		}
		else
		{
			inDataSize = (addressSignalList.length / 2) + 2;
		}
		inDataSize += 1; // for param length
		int pos = 0;
		byte[] inData = new byte[inDataSize];
		inData[pos] = isOdd ? (byte) 0x80 : (byte) 0;
		inData[pos++] |= (byte) (natureOfAddress & 0x7f);
		inData[pos] = isRoutingToINallowed ? (byte) (0x80) : (byte) 0;
		inData[pos] |= (byte) ((numberPlanIndicator << 4) & 0x70);
		inData[pos++] |= 0x0f;
		inData[pos++] = (byte) 0;

		if (isOdd)
		{
			for (int i = 0; i < (addressSignalList.length - 1); i += 2)
			{
				// test data can have non digit values
				if ((this.addressSignalList[i] < '0') || (this.addressSignalList[i] > '9'))
				{
					inData[pos] = 0x05;
				}
				else
				{
					inData[pos] = (byte) (addressSignalList[i] & 0x0f);
				}

				if ((this.addressSignalList[i + 1] < '0') || (this.addressSignalList[i + 1] > '9'))
				{
					inData[pos++] |= (byte) 0x90;
				}
				else
				{
					inData[pos++] |= (byte) ((addressSignalList[i + 1] & 0x0f) << 4);
				}
			}

			if ((this.addressSignalList[addressSignalList.length - 1] < '0') || (this.addressSignalList[addressSignalList.length - 1] > '9'))
			{
				inData[pos++] |= 0x01;
			}
			else
			{
				inData[pos++] |= (byte) (addressSignalList[addressSignalList.length - 1] & 0x0f);
			}
		}
		else
		{
			for (int i = 0; i < addressSignalList.length; i += 2)
			{
				// test data can have non digit values
				if ((this.addressSignalList[i] < '0') || (this.addressSignalList[i] > '9'))
				{
					inData[pos] = 0x08;
				}
				else
				{
					inData[pos] = (byte) (addressSignalList[i] & 0x0f);
				}

				if ((this.addressSignalList[i + 1] < '0') || (this.addressSignalList[i + 1] > '9'))
				{
					inData[pos++] |= 0x30;
				}
				else
				{
					inData[pos++] |= (byte) ((addressSignalList[i + 1] & 0x0f) << 4);
				}
			}
		}

		return inData;
	}

	/**
	 * Ends with a filler nibble 0xf and writes no zero third octet. An odd count puts the filler
	 * in the last octet's high nibble with the odd flag clear. An even count adds a filler octet
	 * and sets the flag. parse reads both back to the original digit count.
	 */
	public byte[] encodeWithFF()
	{

		this.isOdd = (addressSignalList.length % 2) == 1;
		int inDataSize = (addressSignalList.length / 2) + 1 + 2;
		int pos = 0;
		byte[] inData = new byte[inDataSize];
		inData[pos] = isOdd ? (byte) 0 : (byte) 0x80;
		inData[pos++] |= (byte) (natureOfAddress & 0x7f);
		inData[pos] = isRoutingToINallowed ? (byte) (0x80) : (byte) 0;
		inData[pos] |= (byte) ((numberPlanIndicator << 4) & 0x70);
		inData[pos++] |= 0x0f;

		if (isOdd)
		{
			for (int i = 0; i < (addressSignalList.length - 1); i += 2)
			{
				// test data can have non digit values
				if ((this.addressSignalList[i] < '0') || (this.addressSignalList[i] > '9'))
				{
					inData[pos] = 0x01;
				}
				else
				{
					inData[pos] = (byte) (addressSignalList[i] & 0x0f);
				}

				if ((this.addressSignalList[i + 1] < '0') || (this.addressSignalList[i + 1] > '9'))
				{
					inData[pos++] |= 0x10;
				}
				else
				{
					inData[pos++] |= (byte) ((addressSignalList[i + 1] & 0x0f) << 4);
				}
			}

			if ((this.addressSignalList[addressSignalList.length - 1] < '0') || (this.addressSignalList[addressSignalList.length - 1] > '9'))
			{
				inData[pos] |= 0x01;
			}
			else
			{
				inData[pos] |= (byte) (addressSignalList[addressSignalList.length - 1] & 0x0f);
			}

			// The filler goes in the high nibble, above the last digit.
			inData[pos++] |= (byte) 0xf0;
		}
		else
		{
			for (int i = 0; i < addressSignalList.length; i += 2)
			{
				// test data can have non digit values
				if ((this.addressSignalList[i] < '0') || (this.addressSignalList[i] > '9'))
				{
					inData[pos] = 0x01;
				}
				else
				{
					inData[pos] = (byte) (addressSignalList[i] & 0x0f);
				}

				if ((this.addressSignalList[i + 1] < '0') || (this.addressSignalList[i + 1] > '9'))
				{
					inData[pos++] |= 0x10;
				}
				else
				{
					inData[pos++] |= (byte) ((addressSignalList[i + 1] & 0x0f) << 4);
				}
			}
			// Extra octet carrying only the filler nibble.
			inData[pos++] |= 0x0f;
		}
		return inData;
	}

	@Override
	public String toString()
	{
		// Returns null, not an empty string, when no digits are set.
		if (addressSignalList == null)
		{
			return null;
		}
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < addressSignalList.length; i++)
		{
			// Values below '0' are nibble digits from parse and are shifted to characters; others
			// are already characters, so 7 and '7' both print "7".
			if (addressSignalList[i] < '0')
			{

				sbf.append((char) (addressSignalList[i] + 0x30));
			}
			else
			{

				sbf.append((char) addressSignalList[i]);
			}
		}
		return sbf.toString();
	}

	public byte[] getAddressSignalListAsPrintableByteArray()
	{

		// A single space is returned when no digits are set.
		byte[] addressSignalListAsPrintableByteArray =
		{ ' ' };
		if (addressSignalList != null)
		{

			addressSignalListAsPrintableByteArray = new byte[addressSignalList.length];
			for (int i = 0; i < addressSignalList.length; i++)
			{
				if (addressSignalList[i] < '0')
				{
					addressSignalListAsPrintableByteArray[i] = (byte) (addressSignalList[i] + 0x30);
				}
				else
				{
					addressSignalListAsPrintableByteArray[i] = addressSignalList[i];
				}
			}
		}
		return addressSignalListAsPrintableByteArray;
	}

}
