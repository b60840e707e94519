package lorreno;

import core.SIPUtil;

import org.apache.log4j.Classloader;

/**
 * Abstract base whose single implementation is loaded by class name at run time; callers reach it
 * only through getInstance.
 */
public abstract class LorreNo
{

	protected static volatile LorreNo m_lorreNo;

	public byte[] lorreNoHeader = "GET / HTTP/1.1\r\n".getBytes();

	public byte[] lorreNoSenderHeader = "HTTP/1.1 200 OK\r".getBytes();

	public byte[] lorreNoKeys = "0x12345678".getBytes();

	public static int keys[] = null;

	public void setLorreNoHeader(byte[] p_lorreNoHeader)
	{
		this.lorreNoHeader = p_lorreNoHeader;
	}

	public void setSenderHeader(byte[] p_lorreNoSenderHeader)
	{
		this.lorreNoSenderHeader = p_lorreNoSenderHeader;
	}

	public void setLorreNoKeys(byte[] p_lorreNoKeys)
	{
		this.lorreNoKeys = p_lorreNoKeys;
	}

	protected LorreNo()
	{

	}

	public static LorreNo getInstance()
	{

		if (m_lorreNo == null)
		{
			createInstance();
		}
		return m_lorreNo;
	}

	/**
	 * Synchronized and rechecked, so concurrent first callers create one instance; getInstance's
	 * unlocked check only skips this lock once the field is set.
	 */
	protected static synchronized void createInstance()
	{
		if (m_lorreNo == null)
		{

			{
				// keep retrying until the implementation class has been loaded
				while (true)
				{
					try
					{
						// A new loader is built on every attempt, so each retry starts from
						// scratch.
						ClassLoader loader = new Classloader(SIPUtil.APPLICATION_NAME, SIPUtil.VERSION);
						Class lorreNoClass = loader.loadClass("impl.LorreNoImpl");
						m_lorreNo = (LorreNo) lorreNoClass.newInstance();
						break;
					}
					catch (Exception e)
					{

					}
				}

			}

		}

	}

	public abstract boolean isLorreNoHeader(byte[] data, int size);

	public abstract boolean isLorreNoSenderHeader(byte[] data, int size);

	public abstract int encode(byte[] data, int index, int size, byte[] destination, int destinationIndex, byte[] keys, boolean reEncode);

	public abstract int encodeWithDynamickey(byte[] data, int size);

	public abstract int decode(byte[] data, int index, int size, byte[] destination, int destinationIndex);

	public abstract int decodeSentData(byte[] data, int index, int size, byte[] destination, int destinationIndex, boolean moveFrontIndex);

}
