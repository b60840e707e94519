/*
 * Holds the Proxy-Authorization value as one place; its parameters are not split.
 */
package obnenia;

public class ProxyAuthorization extends Header {
}
