package obnenia;

/**
 * The first Contact address: places in SIPDTO.m_data of its URI's parts, and of the URI without
 * its scheme.
 */
public class Contact extends Header {
	public int m_UserName;
	public int m_UserNameLength;
	public int m_UserHostName;
	public int m_UserHostNameLength;
	public int m_Port;
	public int m_PortLength;
	public int m_contactOtherParam;
	public int m_contactOtherParamLength;
	public int m_ContactHeader;
	public int m_ContactHeaderLength;
}
