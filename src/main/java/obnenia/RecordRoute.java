/*
 * Added once per comma entry; the URI range excludes the angle brackets, as in
 * sip:p1.example.com;lr.
 */
package obnenia;

/**
 * One Record-Route entry: the place of its URI in SIPDTO.m_data and whether it has lr.
 */
public class RecordRoute {
	public int m_routeStartIndex;
	public int m_routeLength;
	public boolean lrfoundInRoute;
}
