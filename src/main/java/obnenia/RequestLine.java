/*
 * A request's whole first line, from the method through the closing SIP/2.0.
 */
package obnenia;

public class RequestLine extends Header {
}
