package obnenia;

/**
 * From, To: the places of the URI's user part and of the tag parameter in SIPDTO.m_data.
 */
public class EndPointHeader extends Header {
	public int m_UserName;
	public int m_UserNameLength;
	public int m_Tag;
	public int m_TagLength;
}
