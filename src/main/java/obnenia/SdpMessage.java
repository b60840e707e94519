/*
 * The whole SDP body, clipped to Content-Length when that header is present.
 */
package obnenia;

public class SdpMessage extends Header {
}
