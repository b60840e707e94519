/*
 * Covers the body when Content-Type starts with application/isup.
 */
package obnenia;

public class ISUPInfo extends Header {
}
