/*
 * Holds the Proxy-Authenticate value as one place; its parameters are not split.
 */
package obnenia;

public class ProxyAuthenticate extends Header {
}
