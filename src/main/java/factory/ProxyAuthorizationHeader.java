package factory;

import com.reve.utils.bytearray.ByteArray;
import com.reve.utils.bytearray.ByteArrayBuffer;

import obnenia.DeclareHeaderValue;

import util.MD5;
import util.MessageUtil;

/**
 * Builds digest authentication responses from public fields the caller sets. Buffers are fixed and
 * reused, so each returned buffer is overwritten by the next call on the same object.
 */
public class ProxyAuthorizationHeader
{
	public byte[] username;

	public byte[] password;

	public byte[] nonce;

	public byte[] realm;

	public byte[] qop;

	public byte[] nc;

	public byte[] cnonce;

	public ByteArray uri;

	ByteArrayBuffer secretInDigest = new ByteArrayBuffer(new byte[MESSAGE_BUFFER_SIZE]);

	ByteArrayBuffer responseInDigest = new ByteArrayBuffer(new byte[MESSAGE_BUFFER_SIZE]);

	private ByteArrayBuffer a1Buffer, a2Buffer;

	private ByteArrayBuffer response;

	public static volatile ProxyAuthorizationHeader authenticateHeader;

	public static final int MESSAGE_BUFFER_SIZE = 1024;

	public int headerType = 1;

	public static ProxyAuthorizationHeader getInstance()
	{

		if (authenticateHeader == null)
		{
			createInstance();
		}
		return authenticateHeader;
	}

	private static synchronized void createInstance()
	{
		if (authenticateHeader == null)
		{
			authenticateHeader = new ProxyAuthorizationHeader();
		}
	}

	private ProxyAuthorizationHeader()
	{

		a1Buffer = new ByteArrayBuffer(new byte[MESSAGE_BUFFER_SIZE]);
		a2Buffer = new ByteArrayBuffer(new byte[MESSAGE_BUFFER_SIZE]);
		response = new ByteArrayBuffer(new byte[MESSAGE_BUFFER_SIZE]);
	}

	static byte[] nonceCount =
	{ 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, };

	/**
	 * generate response to authentication
	 */
	ByteArrayBuffer generateResponse()
	{

		// a1Buffer ends up holding hex(MD5(username:realm:password)); a null password still leaves
		// the trailing colon.
		a1Buffer.copy(this.username).append(':');

		a1Buffer.append(this.realm);
		a1Buffer.append(':');

		if (this.password != null)
		{
			a1Buffer.append(this.password);
		}

		byte[] secretDigest = MD5.digest(a1Buffer);

		a1Buffer.reset();
		MessageUtil.toHex(secretDigest, a1Buffer);

		/* generate a2 */

		a2Buffer.reset();
		// a2 is the method from DeclareHeaderValue.m_methodInvite, a colon and uri, also replaced
		// by its hex digest.
		a2Buffer.append(DeclareHeaderValue.m_methodInvite);

		a2Buffer.append(':').append(this.uri);
		byte[] a2Digest = MD5.digest(a2Buffer);
		a2Buffer.reset();
		MessageUtil.toHex(a2Digest, a2Buffer);

		/* reuse the buffer */
		response.reset();

		/* generate response */
		a1Buffer.append(':');
		// The final digest covers hex a1, nonce, then nc, cnonce and qop, then hex a2, all colon
		// separated. qop and its companions count only when longer than two bytes; nc or cnonce of
		// two bytes or fewer is left out.
		a1Buffer.append(this.nonce);

		if ((this.qop != null) && (this.qop.length > 2))
		{
			if ((this.nc != null) && (this.nc.length > 2))
			{
				a1Buffer.append(':');
				a1Buffer.append(this.nc);
			}

			if ((this.cnonce != null) && (this.cnonce.length > 2))
			{
				a1Buffer.append(':');
				a1Buffer.append(this.cnonce);
			}

			a1Buffer.append(':');
			a1Buffer.append(this.qop);
		}

		MessageUtil.toHex(MD5.digest(a1Buffer.append(':').append(a2Buffer)), response);

		return response;
	}

	/**
	 * Form without qop: MD5 of hex(MD5(username[:realm]:password)), nonce and
	 * hex(MD5(method[:uri])), colon separated. A null realm or uri is dropped together with its
	 * colon.
	 */
	public ByteArrayBuffer getAuthResponse()
	{

		this.secretInDigest.copy(this.username).append(':');

		if (this.realm != null)
		{
			this.secretInDigest.append(this.realm).append(':');
		}

		if (this.password != null)
		{
			this.secretInDigest.append(this.password);
		}

		byte[] secretDigest = MD5.digest(this.secretInDigest);

		this.secretInDigest.reset();

		MessageUtil.toHex(secretDigest, this.secretInDigest);

		ByteArray data = new ByteArray();
		data.append(nonce).append(':');

		responseInDigest.copy(DeclareHeaderValue.m_methodInvite);

		if (this.uri != null)
		{
			responseInDigest.append(':').append(this.uri);
		}

		MessageUtil.toHex(MD5.digest(this.responseInDigest), data);

		// responseInDigest is reused for the output once its a2 digest is taken, so every call
		// returns this same object.
		this.responseInDigest.reset();
		MessageUtil.toHex(MD5.digest(this.secretInDigest.append(':').append(data)), this.responseInDigest);

		return this.responseInDigest;
	}

	// increments the counter held in nonceCount, carrying into the preceding positions
	private void getNc()
	{
		for (int i = nonceCount.length - 1; i > 0; i--)
		{
			nonceCount[i]++;
			if ((nonceCount[i]) > 9)
			{
				nonceCount[i] = 0;
				if (i == 0)
				{
					nonceCount[nonceCount.length - 1] = 1;
					break;
				}
			}
			else
			{
				break;
			}
		}
	}

	public static void main(String[] args)
	{

		ProxyAuthorizationHeader header = new ProxyAuthorizationHeader();
		header.username = "+10000000000U1@voip.example".getBytes();
		header.password = "PASSWORD_PLACEHOLDER".getBytes();

		header.nonce = "2O0YlpSL6IaFiaIbdmZeYw==".getBytes();
		header.realm = "voip.example".getBytes();

		String uri = "sip:voip.example";
		header.uri = new ByteArray(uri.getBytes().length);
		header.uri.append(uri);
		String response = "66b6ee390d2bf07c7b3258e85fb565a5";
		System.out.println("response is:" + header.getAuthResponse().toString());
		System.out.println("response from generate response:" + header.generateResponse().toString());

		header.username = "+10000000000U1@voip.example".getBytes();
		header.password = "PASSWORD_PLACEHOLDER".getBytes();

		header.nonce = "G3aNqh3/aSw952yxAh4HEw==".getBytes();
		header.realm = "voip.example".getBytes();
		header.uri = new ByteArray();
		header.uri.append(uri.getBytes());
		header.cnonce = "5f02264fa39973017322877ff5f39247".getBytes();
		header.nc = "00000001".getBytes();
		header.qop = "auth".getBytes();
		response = "97d83c366ed782585aa087d2d7e17ef7";
		System.out.println("their response:" + response);
		System.out.println("our1 response:" + header.generateResponse().toString());

	}

}
