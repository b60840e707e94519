/*
 * Holds the WWW-Authenticate value as one place; its parameters are not split.
 */
package obnenia;

public class WWWAuthenticate extends Header {
}
