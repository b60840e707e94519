/*
 * Parses CRLF-joined messages with SIPDTO.getInstance and checks what MessageUtil derives from the
 * parsed places: state keys, Route headers, request URIs, Replaces keys and body places. Each
 * message ends with an empty string, so the join ends in the blank line that precedes any body.
 */
package obnenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import util.MessageUtil;

/**
 * Messages parsed through SIPDTO.getInstance, as TCPMessageReceiver parses them, read by
 * MessageUtil.
 */
class SIPDTOTest
{
	/**
	 * The four raw bytes of the loopback address taken as characters, then the port in digits,
	 * form the prefix that the IP and port state keys begin with.
	 */
	private static final String IP_PORT = new String(new byte[] { 127, 0, 0, 1 }) + "5062";

	private static SIPDTO parse(String... lines)
	{
		byte[] data = (String.join("\r\n", lines) + "\r\n").getBytes();
		SIPDTO sipDTO = SIPDTO.getInstance();
		sipDTO.init(data, data.length, InetAddress.getLoopbackAddress(), 5062, false);
		return sipDTO;
	}

	private static SIPDTO invite(String recordRoute)
	{
		return parse("INVITE sip:bob@example.com SIP/2.0", "Via: SIP/2.0/UDP pc33.example.com;branch=z9hG4bK776", recordRoute,
				"From: \"Alice\" <sip:alice@example.com>;tag=1928301774", "To: <sip:bob@example.com>;tag=a6c85cf", "Call-ID: a84b4c76e66710",
				"CSeq: 314159 INVITE", "Contact: <sip:bob@192.0.2.4:5070;transport=tcp>;expires=60", "Content-Length: 0", "");
	}

	@Test
	void stateKeysRoutesAndRequestUriOfAnInvite()
	{
		SIPDTO invite = invite("Record-Route: <sip:p1.example.com;lr>, <sip:p2.example.com;lr>");
		// The key is the Call-ID, then the tag, then the user: a84b4c76e66710 + 1928301774 + alice
		// from From, or the To tag and user bob when the flag is false.
		assertEquals("a84b4c76e667101928301774alice", MessageUtil.getSecondaryStateKey(invite, true).toString());
		assertEquals("a84b4c76e66710a6c85cfbob", MessageUtil.getSecondaryStateKey(invite, false).toString());
		// The IP and port key puts the user before the tag, unlike the secondary key.
		assertEquals(IP_PORT + "a84b4c76e66710alice1928301774", MessageUtil.getStateKeyWithIPPort(invite, true).toString());
		// Both Record-Route entries carry lr, so they are returned as Route lines in reverse order
		// and the request URI comes from Contact.
		assertEquals("Route: <sip:p2.example.com;lr>\r\nRoute: <sip:p1.example.com;lr>\r\n", MessageUtil.getRoutesHeader(invite).toString());
		assertEquals("sip:bob@192.0.2.4:5070;transport=tcp", MessageUtil.getRequestURI(invite, null).toString());
	}

	@Test
	void strictRouteAndNoRoute()
	{
		SIPDTO invite = invite("Record-Route: <sip:p1.example.com;lr>\r\nRecord-Route: <sip:p2.example.com>");
		// Reversed, the first route p2 lacks lr, so it becomes the request URI, and the Contact
		// URI is appended as the last Route after p1.
		assertEquals("Route: <sip:p1.example.com;lr>\r\nRoute: <sip:bob@192.0.2.4:5070;transport=tcp>\r\n", MessageUtil.getRoutesHeader(invite).toString());
		assertEquals("sip:p2.example.com", MessageUtil.getRequestURI(invite, null).toString());
		// Subject fills the Record-Route slot, so there is no route and the result is null.
		assertNull(MessageUtil.getRoutesHeader(invite("Subject: none")));
	}

	@Test
	void referredStateKeysFromReplaces()
	{
		SIPDTO refer = parse("REFER sip:bob@example.com SIP/2.0", "From: <sip:alice@example.com>;tag=abc", "To: <sip:bob@example.com>",
				"Call-ID: refer-1", "Refer-To: <sip:carol@example.com?Replaces=12345%40192.0.2.1%3Bto-tag%3D678%3Bfrom-tag%3D5FFE-3994>",
				"Referred-By: <sip:alice@example.com>", "");
		assertEquals("12345@192.0.2.15FFE-3994alice", MessageUtil.getReferredSecondaryStateKey(refer).toString());
		assertEquals(IP_PORT + "12345@192.0.2.15FFE-3994alice", MessageUtil.getReferredStateKey(refer).toString());
	}

	@Test
	void responseCompactNamesAndSdpBody()
	{
		String sdp = "v=0\r\no=bob 1 1 IN IP4 192.0.2.4\r\nm=audio 49170 RTP/AVP 0\r\n";
		SIPDTO response = parse("SIP/2.0 200 OK", "v: SIP/2.0/UDP a.example.com, SIP/2.0/UDP b.example.com", "f: sip:alice@example.com;tag=88",
				"t: <sip:bob@example.com>", "i: xyz", "c: application/sdp", "l: " + sdp.length(), "", sdp);
		// One v line with two comma entries gives two Via objects.
		assertEquals(2, response.m_ListOfVia.size());
		// The To address has no tag, so its tag length stays 0.
		assertEquals(0, response.m_HeaderTo.m_TagLength);
		// The unbracketed f value still yields tag 88, because its parameters are searched from
		// the start of the address: xyz + 88 + alice.
		assertEquals("xyz88alice", MessageUtil.getSecondaryStateKey(response, true).toString());
		assertFalse(response.m_HeaderContact.m_Header);
		// With no Contact, the request URI falls back to the source address and port given to
		// init.
		assertEquals("sip:127.0.0.1:5062", MessageUtil.getRequestURI(response, null).toString());
		// Content-Length equals the SDP length, so the body place covers exactly the SDP text.
		assertEquals(sdp, new String(response.m_data, response.m_SdpMessage.m_StartIndex, response.m_SdpMessage.m_Length));
		// The media place stops before the line end.
		assertEquals("m=audio 49170 RTP/AVP 0", new String(response.m_data, response.m_SdpMedia.m_StartIndex, response.m_SdpMedia.m_Length));

		// The first line is neither a status line nor a request line, so init throws.
		assertThrows(IllegalArgumentException.class, () -> parse("hello there", ""));
	}
}
