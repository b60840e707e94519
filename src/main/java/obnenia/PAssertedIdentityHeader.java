/*
 * Holds the P-Asserted-Identity value as one place; no parts are split out.
 */
package obnenia;

public class PAssertedIdentityHeader extends Header {
}
