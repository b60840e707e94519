package core;

/**
 * Name and version handed to the loader that LorreNo builds.
 */
public class SIPUtil
{
	public static String APPLICATION_NAME = "SIPUtil";
	public static String VERSION = "1.0.2";
}
