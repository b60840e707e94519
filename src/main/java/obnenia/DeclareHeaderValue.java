/*
 * Byte constants made with getBytes in the platform default charset, for matching raw messages.
 */
package obnenia;

public class DeclareHeaderValue {
	public static final byte[] m_methodInvite = "INVITE".getBytes();
	public static final byte[] m_Route = "Route:".getBytes();
	public static final byte[] m_Sip = "sip:".getBytes();
}
