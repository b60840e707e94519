/*
 * Only the first m= line of an SDP body, without its line end.
 */
package obnenia;

public class SdpMedia extends Header {
}
