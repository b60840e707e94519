/*
 * One object per comma entry of each Via line, in arrival order.
 */
package obnenia;

public class Via extends Header {
}
