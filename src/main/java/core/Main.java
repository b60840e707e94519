/*
 * Sets up the response table and random Call-ID bytes once, before any connection is accepted,
 * then starts one TCPMessageReceiver thread per accepted socket; only an exception ends the loop
 * and closes the server socket.
 */
package core;

import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import factory.Responses;
import packetreceiver.TCPMessageReceiver;
import util.MessageUtil;

/**
 * The back end's start: receives SIP over TCP on the port in args[0], 5060 when none is given.
 */
public class Main
{
	static Logger logger = LoggerFactory.getLogger(Main.class);

	public static void main(String[] args) throws Exception
	{
		Responses.init();
		MessageUtil.setRandomCallIDBytes();
		// A non-numeric argument throws NumberFormatException before any socket opens.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5060;
		try (ServerSocket serverSocket = new ServerSocket(port))
		{
			logger.debug("listening for SIP over TCP on port " + port);
			while (true)
			{
				new TCPMessageReceiver(serverSocket.accept()).start();
			}
		}
	}
}
