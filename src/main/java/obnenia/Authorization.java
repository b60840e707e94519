/*
 * Holds the Authorization value as one place; no parameters are split out.
 */
package obnenia;

public class Authorization extends Header {
}
