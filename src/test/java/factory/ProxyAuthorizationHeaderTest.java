/*
 * Checks the hex digest responses that ProxyAuthorizationHeader computes from username, password,
 * realm, nonce and uri, with and without qop, nc and cnonce.
 */
package factory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.reve.utils.bytearray.ByteArray;

class ProxyAuthorizationHeaderTest
{
	/**
	 * Every case starts from qop null, so the nonce alone varies until a test sets qop, nc and
	 * cnonce.
	 */
	private ProxyAuthorizationHeader header(String nonce)
	{
		ProxyAuthorizationHeader header = ProxyAuthorizationHeader.getInstance();
		header.username = "+10000000000U1@voip.example".getBytes();
		header.password = "PASSWORD_PLACEHOLDER".getBytes();
		header.realm = "voip.example".getBytes();
		header.nonce = nonce.getBytes();
		header.uri = new ByteArray().append("sip:voip.example");
		header.qop = null;
		return header;
	}

	@Test
	void responsesWithAndWithoutQop()
	{
		ProxyAuthorizationHeader header = header("2O0YlpSL6IaFiaIbdmZeYw==");
		// Without qop, getAuthResponse and generateResponse must give the same response for the
		// same fields.
		assertEquals("f3085802ad14f68e401c2f166e14773d", header.getAuthResponse().toString());
		assertEquals("f3085802ad14f68e401c2f166e14773d", header.generateResponse().toString());

		header = header("G3aNqh3/aSw952yxAh4HEw==");
		// With qop auth, the nc and cnonce values enter the response, so a different hash is
		// expected.
		header.nc = "00000001".getBytes();
		header.cnonce = "5f02264fa39973017322877ff5f39247".getBytes();
		header.qop = "auth".getBytes();
		assertEquals("dcdb8852ed3a93ecef5a181b14b6dfa6", header.generateResponse().toString());
	}

	@Test
	void shortOrMissingPartsAreLeftOutWithTheirColons()
	{
		ProxyAuthorizationHeader header = header("2O0YlpSL6IaFiaIbdmZeYw==");
		// With realm and uri null the response is still computed, without any exception.
		header.realm = null;
		header.uri = null;
		assertEquals("bd69529cf4d60424e7fcdd8cf852c095", header.getAuthResponse().toString());

		header = header("G3aNqh3/aSw952yxAh4HEw==");
		// nc and cnonce are shorter here than the 8 and 32 characters they have above, and they
		// still yield a hash.
		header.nc = "01".getBytes();
		header.cnonce = "ab".getBytes();
		header.qop = "auth".getBytes();
		assertEquals("350eae5ac09f1654329c003266a4cda9", header.generateResponse().toString());
	}
}
