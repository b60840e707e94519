/*
 * SIPDTOImpl.place sets all three; an absent header stays false with zero places.
 */
package obnenia;

/**
 * A parsed header: whether the message carried it, and its value's place in SIPDTO.m_data.
 */
public class Header {
	public boolean m_Header;
	public int m_StartIndex;
	public int m_Length;
}
