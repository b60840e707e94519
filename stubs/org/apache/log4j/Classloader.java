package org.apache.log4j;

/**
 * Stand-in for an outside class loader that LorreNo and SIPDTO build with the application's name
 * and version; log4j has no such class. It loads the program's own classes through the loader
 * that loaded it, and checks and decodes nothing.
 */
public class Classloader extends ClassLoader
{
	public Classloader(String applicationName, String version)
	{
		super(Classloader.class.getClassLoader());
	}
}
