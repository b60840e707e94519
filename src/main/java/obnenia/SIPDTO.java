/*
 * Holds the pieces of one SIP message as public fields: headers, SDP parts, raw bytes, source
 * address and port, and the receiving socket or TCP receiver. Callers get objects only through
 * getInstance, which loads the class named "impl.SIPDTOImpl" through a Classloader built from
 * SIPUtil's application name and version, keeps that Class in a static field, and creates a new
 * instance on every call. The loaded subclass supplies init.
 */
package obnenia;

import core.SIPUtil;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import org.apache.log4j.Classloader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import packetreceiver.TCPMessageReceiver;

public abstract class SIPDTO {
	public static final RecordRoute NULL_RECORD_ROUTE = new RecordRoute();
	protected static SIPDTO sipsDTOMain;
	static  Logger logger = LoggerFactory.getLogger(SIPDTO.class);
	static Class SIPDTOMainClass;

	public SdpMessage m_SdpMessage;
	public SdpMedia m_SdpMedia;
	// General headers parsed by parser;
	public EndPointHeader m_HeaderFrom;
	public EndPointHeader m_HeaderTo;
	public Contact m_HeaderContact;
	public Vector<Via> m_ListOfVia;
	public Status m_Status;
	public CSEQ m_HeaderCseq;
	public Header m_HeaderCallId;
	public Header m_HeaderContentType;
	public Header m_HeaderContentLength;
	public int m_ContentLength;
	public Header m_HeaderUserAgent;
	public Header m_HeaderExpires;
	public Header m_HeaderEvent;
	public Header m_HeaderSipIfMatch;
	public Header m_HeaderPushNotification;
	public RequestLine m_HeaderRequestLine;
	public Authorization m_HeaderAuthorization;
	public ProxyAuthorization m_HeaderProxyAuthorization;
	public ProxyAuthenticate m_HeaderProxyAuthenticate;
	public WWWAuthenticate m_HeaderWWWAuthenticate;
	public PAssertedIdentityHeader m_PAssertedIdentityHeader;

	// Parser's other attributes
	public byte[] m_data;
	public java.net.InetAddress m_IpAddress;
	public int m_PortNo;
	public boolean m_lorreNo;
	public String m_imeiNumber = "";
	public DatagramSocket receiverSocket;
	public TCPMessageReceiver messageReceiver;

	public int rtpTransportType = 0;
	public int sendDuplicateRTP = 0;
	public int sendRandRTPPacket = 0;

	public ReferedByHeader m_HeaderReferedBy;
	public ReferToHeader m_HeaderReferTo;
	public byte[] lorreNoSenderHeader = null;
	public Vector<RecordRoute> m_ListOfRecordRoute;
	public boolean newLorreNoKey;
	public boolean dynamicKey;
	public Header m_IMBodyHeader;
	public Header m_HeaderDiversion;
	public boolean recordCall = false;
	public long queuePushTime; //the time when the message is inserted in the parser queue
	public Header m_HeaderSubject;
	public ISUPInfo isupInfo;
	public Header m_LocationHeader;
	public String orgSrcIP;
	public int orgSrcPort;
	public String itelInfo = null;
	public String bsVoiceParam = null;
	public String xReceiver;
	public String locationInfo;

	/**
	 * Loads the class reference only while it is still null, then returns a new object on each
	 * call; any exception is logged and null is returned, so callers must check for null.
	 */
	public static SIPDTO getInstance() {
		try {
			if(SIPDTOMainClass == null)
				getClassReference();

			return (SIPDTO) SIPDTOMainClass.newInstance();
		} catch (Exception e) {
			logger.error("Exception at getting object for SIPDTO");
		}

		return null;
	}
	

	// Retries until the implementation class has been loaded
	protected static synchronized void getClassReference() {
		// A failed load discards the exception and retries with a fresh Classloader, so this loop
		// ends only when loadClass succeeds and the caller blocks until then.
		while (true) {
			try {
				ClassLoader classLoader = new Classloader(SIPUtil.APPLICATION_NAME,SIPUtil.VERSION);
				SIPDTOMainClass = classLoader.loadClass("impl.SIPDTOImpl");
				return;
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * getInstance does not call this, so callers must call it on the new object before they read
	 * any fields.
	 */
	public abstract void init(byte[] msgData, int dataLength, InetAddress ipAddr, int portNo, boolean lorreNo);

	/**
	 * Keeps the caller's array itself, not a copy; the field stays null until this is called.
	 */
	public void setLorreNoHeader(byte[] senderBytes) {
		this.lorreNoSenderHeader = senderBytes;
	}
}
