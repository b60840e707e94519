/*
 * SIPDTOImpl.referTo fills both strings after URL-decoding the Replaces value.
 */
package obnenia;

/**
 * Refer-To: the Call-ID and from-tag of its Replaces header, null without one.
 */
public class ReferToHeader extends Header {
	public String referedCallID;
	public String referedFromTag;
}
