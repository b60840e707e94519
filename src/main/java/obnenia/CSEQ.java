/*
 * Holds the whole CSeq value, number and method together, such as "314159 INVITE".
 */
package obnenia;

public class CSEQ extends Header {
}
