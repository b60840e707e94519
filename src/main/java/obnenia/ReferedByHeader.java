/*
 * Filled like From and To by endPoint, for Referred-By or b.
 */
package obnenia;

public class ReferedByHeader extends EndPointHeader {
}
