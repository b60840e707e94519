/*
 * A response's whole first line, such as SIP/2.0 200 OK.
 */
package obnenia;

public class Status extends Header {
}
