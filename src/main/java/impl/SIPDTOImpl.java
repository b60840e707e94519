/*
 * Parses one SIP request or response into the header objects of SIPDTO, storing start indexes and
 * lengths into m_data instead of copied strings. init classifies the first line, then walks the
 * header lines up to the blank line and hands each one to header by its lowercased name. The body
 * is parsed only after all headers, so Content-Length and Content-Type apply in whatever order
 * they came. uri, param, entries and trim all take index ranges of m_data and return narrower
 * ones, which place records on the header objects.
 */
package impl;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obnenia.Authorization;
import obnenia.CSEQ;
import obnenia.Contact;
import obnenia.EndPointHeader;
import obnenia.Header;
import obnenia.ISUPInfo;
import obnenia.PAssertedIdentityHeader;
import obnenia.ProxyAuthenticate;
import obnenia.ProxyAuthorization;
import obnenia.RecordRoute;
import obnenia.ReferToHeader;
import obnenia.ReferedByHeader;
import obnenia.RequestLine;
import obnenia.SIPDTO;
import obnenia.SdpMedia;
import obnenia.SdpMessage;
import obnenia.Status;
import obnenia.Via;
import obnenia.WWWAuthenticate;

/**
 * The parser that SIPDTO.getInstance loads by name. Every header keeps its value's place in
 * m_data, which is the parser's own copy of the message.
 */
public class SIPDTOImpl extends SIPDTO {
	static Logger logger = LoggerFactory.getLogger(SIPDTOImpl.class);

	public SIPDTOImpl() {
	}

	@Override
	public void init(byte[] msgData, int dataLength, InetAddress ipAddr, int portNo, boolean lorreNo) {
		// The copy is cut to dataLength, so m_data.length marks the message end for every scan
		// below, and later changes to msgData leave the places valid.
		m_data = Arrays.copyOf(msgData, dataLength);
		m_IpAddress = ipAddr;
		m_PortNo = portNo;
		m_lorreNo = lorreNo;
		// A Contact object always exists, so callers can test m_Header; header also relies on that
		// flag to keep only the first Contact.
		m_HeaderContact = new Contact();

		int end = lineEnd(0);
		String firstLine = text(0, end);
		if (firstLine.startsWith("SIP/2.0 ")) {
			m_Status = place(new Status(), 0, end);
		} else if (firstLine.endsWith(" SIP/2.0") && firstLine.indexOf(' ') > 0) {
			m_HeaderRequestLine = place(new RequestLine(), 0, end);
		} else {
			throw new IllegalArgumentException("not a SIP message: " + firstLine);
		}

		// nextLine accepts CRLF, a lone LF or a lone CR as a line end.
		int pos = nextLine(end);
		while (pos < m_data.length) {
			end = lineEnd(pos);
			if (end == pos) {
				// the empty line: the body follows
				pos = nextLine(end);
				break;
			}
			// A line without a colon, or one that starts with it, is skipped; a continuation line
			// is read as a line of its own.
			int colon = indexOf(':', pos, end);
			if (colon > pos) {
				int[] value = trim(colon + 1, end);
				// The name is trimmed and lowercased, so "Call-ID" and "call-id " both reach the
				// same case.
				header(text(pos, colon).trim().toLowerCase(), value[0], value[1]);
			}
			pos = nextLine(end);
		}
		// If no blank line was found, pos equals m_data.length and body finds nothing to place.
		body(pos);

		logger.debug("received " + firstLine + ", Call-ID " + (m_HeaderCallId == null ? "none" : text(m_HeaderCallId.m_StartIndex, m_HeaderCallId.m_StartIndex + m_HeaderCallId.m_Length)) + " from " + (ipAddr == null ? null : ipAddr.getHostAddress()) + ":" + portNo);
	}

	private void header(String name, int start, int end) {
		// Each full name shares its case with its compact form; names not listed fall to default
		// and are dropped.
		switch (name) {
		case "from":
		case "f":
			m_HeaderFrom = endPoint(new EndPointHeader(), start, end);
			break;
		case "to":
		case "t":
			m_HeaderTo = endPoint(new EndPointHeader(), start, end);
			break;
		case "referred-by":
		case "b":
			m_HeaderReferedBy = endPoint(new ReferedByHeader(), start, end);
			break;
		case "contact":
		case "m":
			// Only the first entry of the first Contact header is kept, because place sets
			// m_Header on the shared object.
			if (!m_HeaderContact.m_Header) {
				contact(entries(start, end).get(0));
			}
			break;
		case "call-id":
		case "i":
			m_HeaderCallId = place(new Header(), start, end);
			break;
		case "cseq":
			m_HeaderCseq = place(new CSEQ(), start, end);
			break;
		case "via":
		case "v":
			// The entries of one line and of repeated Via lines are appended in the order they
			// arrive.
			for (int[] entry : entries(start, end)) {
				if (m_ListOfVia == null) {
					m_ListOfVia = new Vector<>();
				}
				m_ListOfVia.add(place(new Via(), entry[0], entry[1]));
			}
			break;
		case "record-route":
			for (int[] entry : entries(start, end)) {
				if (m_ListOfRecordRoute == null) {
					m_ListOfRecordRoute = new Vector<>();
				}
				// For "<sip:p1.example.com;lr>" the stored range is "sip:p1.example.com;lr", and
				// param finds lr as a flag that has no value.
				int[] uri = uri(entry[0], entry[1]);
				RecordRoute route = new RecordRoute();
				route.m_routeStartIndex = uri[0];
				route.m_routeLength = uri[1] - uri[0];
				route.lrfoundInRoute = param(uri[0], uri[1], "lr") != null;
				m_ListOfRecordRoute.add(route);
			}
			break;
		case "content-type":
		case "c":
			m_HeaderContentType = place(new Header(), start, end);
			break;
		case "content-length":
		case "l":
			m_HeaderContentLength = place(new Header(), start, end);
			// A value that is not a number throws NumberFormatException, which leaves init.
			m_ContentLength = Integer.parseInt(text(start, end));
			break;
		case "user-agent":
			m_HeaderUserAgent = place(new Header(), start, end);
			break;
		case "expires":
			m_HeaderExpires = place(new Header(), start, end);
			break;
		case "event":
		case "o":
			m_HeaderEvent = place(new Header(), start, end);
			break;
		case "sip-if-match":
			m_HeaderSipIfMatch = place(new Header(), start, end);
			break;
		case "subject":
		case "s":
			m_HeaderSubject = place(new Header(), start, end);
			break;
		case "diversion":
			m_HeaderDiversion = place(new Header(), start, end);
			break;
		case "p-asserted-identity":
			m_PAssertedIdentityHeader = place(new PAssertedIdentityHeader(), start, end);
			break;
		case "authorization":
			m_HeaderAuthorization = place(new Authorization(), start, end);
			break;
		case "proxy-authorization":
			m_HeaderProxyAuthorization = place(new ProxyAuthorization(), start, end);
			break;
		case "proxy-authenticate":
			m_HeaderProxyAuthenticate = place(new ProxyAuthenticate(), start, end);
			break;
		case "www-authenticate":
			m_HeaderWWWAuthenticate = place(new WWWAuthenticate(), start, end);
			break;
		case "refer-to":
		case "r":
			m_HeaderReferTo = referTo(place(new ReferToHeader(), start, end));
			break;
		default:
			break;
		}
	}

	/**
	 * The user part of the address's URI and the tag parameter, each of length 0 when absent.
	 */
	private <T extends EndPointHeader> T endPoint(T header, int start, int end) {
		place(header, start, end);
		int[] uri = uri(start, end);
		int scheme = indexOf(':', uri[0], uri[1]);
		int at = indexOf('@', uri[0], uri[1]);
		// An '@' is needed after the scheme colon, so a URI such as sip:example.com leaves the
		// user length at 0.
		if (scheme >= 0 && at > scheme) {
			header.m_UserName = scheme + 1;
			header.m_UserNameLength = at - scheme - 1;
		}
		// without angle brackets the header's parameters follow the address itself
		int[] tag = param(uri[1] < end ? uri[1] : uri[0], end, "tag");
		if (tag != null) {
			header.m_Tag = tag[0];
			header.m_TagLength = tag[1] - tag[0];
		}
		return header;
	}

	private void contact(int[] entry) {
		Contact contact = place(m_HeaderContact, entry[0], entry[1]);
		int[] uri = uri(entry[0], entry[1]);
		int scheme = indexOf(':', uri[0], uri[1]);
		// Without a colon the whole URI is taken as the host part.
		int hostPart = scheme < 0 ? uri[0] : scheme + 1;
		contact.m_ContactHeader = hostPart;
		contact.m_ContactHeaderLength = uri[1] - hostPart;

		int params = indexOf(';', hostPart, uri[1]);
		if (params < 0) {
			params = uri[1];
		} else {
			contact.m_contactOtherParam = params + 1;
			contact.m_contactOtherParamLength = uri[1] - params - 1;
		}
		// '@' is searched only before the parameters, so an '@' inside them never splits off a
		// user.
		int at = indexOf('@', hostPart, params);
		if (at >= 0) {
			contact.m_UserName = hostPart;
			contact.m_UserNameLength = at - hostPart;
			hostPart = at + 1;
		}
		// an IPv6 host is in brackets, so the port's colon comes after ']'
		int bracket = indexOf(']', hostPart, params);
		// For [2001:db8::1]:5060 the search starts at ']', so the colons inside the address are
		// skipped and the port is 5060.
		int port = indexOf(':', bracket < 0 ? hostPart : bracket, params);
		int hostEnd = port < 0 ? params : port;
		contact.m_UserHostName = hostPart;
		contact.m_UserHostNameLength = hostEnd - hostPart;
		if (port >= 0) {
			contact.m_Port = port + 1;
			contact.m_PortLength = params - port - 1;
		}
	}

	/**
	 * Call-ID and from-tag of the Replaces header in the Refer-To URI, both null without one.
	 */
	private ReferToHeader referTo(ReferToHeader header) {
		int[] uri = uri(header.m_StartIndex, header.m_StartIndex + header.m_Length);
		String headers = text(uri[0], uri[1]);
		int question = headers.indexOf('?');
		// When no '?' is present, indexOf treats the start -1 as 0, and the next check returns
		// anyway.
		int replaces = headers.toLowerCase().indexOf("replaces=", question);
		if (question < 0 || replaces < 0) {
			return header;
		}
		// Only the Replaces value is kept, up to the next '&' header of the URI.
		String value = headers.substring(replaces + "replaces=".length()).split("&")[0];
		String[] parts = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8).split(";");
		header.referedCallID = parts[0].trim();
		// The parts after the Call-ID are scanned for from-tag only; to-tag and any others are
		// ignored.
		for (int i = 1; i < parts.length; i++) {
			String[] pair = parts[i].split("=", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("from-tag")) {
				header.referedFromTag = pair[1].trim();
			}
		}
		return header;
	}

	/**
	 * With Content-Type application/sdp the body is the SDP, application/isup the ISUP part, any
	 * other goes in m_IMBodyHeader.
	 */
	private void body(int start) {
		int end = m_data.length;
		if (m_HeaderContentLength != null) {
			// Content-Length 4 with the body at 100 gives end 104; a length past the data is cut
			// to the data end.
			end = Math.min(end, start + m_ContentLength);
		}
		// Content-Length 0, or no bytes after the blank line, leaves every body field unset.
		if (end <= start) {
			return;
		}
		// A missing Content-Type gives "", which falls through to m_IMBodyHeader.
		String type = m_HeaderContentType == null ? "" : text(m_HeaderContentType.m_StartIndex, m_HeaderContentType.m_StartIndex + m_HeaderContentType.m_Length).toLowerCase();
		// startsWith also accepts a type followed by parameters, such as a charset.
		if (type.startsWith("application/sdp")) {
			m_SdpMessage = place(new SdpMessage(), start, end);
			// Only the first m= line is placed, and it is clipped so that it never runs past the
			// body end.
			for (int line = start; line < end; line = nextLine(lineEnd(line))) {
				if (m_data[line] == 'm' && line + 1 < end && m_data[line + 1] == '=') {
					m_SdpMedia = place(new SdpMedia(), line, Math.min(lineEnd(line), end));
					break;
				}
			}
		} else if (type.startsWith("application/isup")) {
			isupInfo = place(new ISUPInfo(), start, end);
		} else {
			m_IMBodyHeader = place(new Header(), start, end);
		}
	}

	/**
	 * The URI of an address: between '<' and '>' where it has them, else the whole entry.
	 */
	private int[] uri(int start, int end) {
		int left = indexOf('<', start, end);
		if (left < 0) {
			return new int[] { start, end };
		}
		int right = indexOf('>', left, end);
		// A '<' with no '>' runs to the end of the entry.
		return new int[] { left + 1, right < 0 ? end : right };
	}

	/**
	 * The place of the named parameter's value among the ';' parameters after start, or null.
	 */
	private int[] param(int start, int end, String name) {
		for (int semi = indexOf(';', start, end); semi >= 0; semi = indexOf(';', semi + 1, end)) {
			int next = indexOf(';', semi + 1, end);
			int paramEnd = next < 0 ? end : next;
			int equal = indexOf('=', semi + 1, paramEnd);
			// Names match regardless of case; a parameter without '=' is compared as a whole, as
			// lr is.
			if (text(semi + 1, equal < 0 ? paramEnd : equal).trim().equalsIgnoreCase(name)) {
				// A flag such as ;lr returns an empty range at its end, not null, so callers can
				// test it with != null.
				return trim(equal < 0 ? paramEnd : equal + 1, paramEnd);
			}
		}
		return null;
	}

	/**
	 * The comma separated entries of a value, trimmed; commas in quotes or angle brackets stay.
	 */
	private List<int[]> entries(int start, int end) {
		List<int[]> list = new ArrayList<>();
		boolean quoted = false;
		boolean angled = false;
		// The loop runs up to i == end so that the last entry is flushed like the others.
		for (int i = start; i <= end; i++) {
			if (i == end || (m_data[i] == ',' && !quoted && !angled)) {
				int[] entry = trim(start, i);
				// Empty entries, as between ",,", are dropped.
				if (entry[1] > entry[0]) {
					list.add(entry);
				}
				start = i + 1;
			} else if (m_data[i] == '"') {
				// A comma between quotes, as in a display name, does not split an entry.
				quoted = !quoted;
			} else if (!quoted && (m_data[i] == '<' || m_data[i] == '>')) {
				// Only the most recent bracket counts: '<' opens a URI and '>' closes it.
				angled = m_data[i] == '<';
			}
		}
		return list;
	}

	private <T extends Header> T place(T header, int start, int end) {
		header.m_Header = true;
		header.m_StartIndex = start;
		header.m_Length = end - start;
		return header;
	}

	private int[] trim(int start, int end) {
		// Spaces, tabs, CR and LF at either edge are stepped over; an all-blank range becomes
		// empty at end.
		while (start < end && m_data[start] <= ' ') {
			start++;
		}
		while (end > start && m_data[end - 1] <= ' ') {
			end--;
		}
		return new int[] { start, end };
	}

	private int indexOf(char c, int start, int end) {
		for (int i = start; i < end; i++) {
			if (m_data[i] == c) {
				return i;
			}
		}
		// The search covers start up to, but not including, end.
		return -1;
	}

	private int lineEnd(int start) {
		int end = start;
		while (end < m_data.length && m_data[end] != '\r' && m_data[end] != '\n') {
			end++;
		}
		return end;
	}

	private int nextLine(int lineEnd) {
		// CR is stepped over first, then LF, so CRLF counts as one line end.
		if (lineEnd < m_data.length && m_data[lineEnd] == '\r') {
			lineEnd++;
		}
		if (lineEnd < m_data.length && m_data[lineEnd] == '\n') {
			lineEnd++;
		}
		return lineEnd;
	}

	private String text(int start, int end) {
		// The bytes are read with the platform default charset.
		return new String(m_data, start, end - start);
	}
}
