/*
 * Starts Main on a daemon thread, on a port found by opening and closing a ServerSocket, then acts
 * as a SIP client over TCP. Each accepted connection is detected when the static
 * TCPMessageReceiver.tcpMessageReceiver changes, and the new value is taken as the receiver for
 * that connection.
 */
package packetreceiver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import core.Main;

/**
 * The program started as a user starts it, on a free loopback port.
 */
class TCPMessageReceiverTest
{
	private static Socket connect(int port) throws Exception
	{
		// The retries allow up to about five seconds for Main to start listening.
		for (int i = 0; i < 100; i++)
		{
			try
			{
				Socket socket = new Socket("127.0.0.1", port);
				// The timeout bounds the reads below if the program never answers or never closes
				// the connection.
				socket.setSoTimeout(5000);
				return socket;
			}
			catch (Exception e)
			{
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("the program does not listen on " + port);
	}

	private static TCPMessageReceiver nextReceiver(TCPMessageReceiver previous) throws Exception
	{
		// This polls until a newer receiver replaces the one seen before the connection was made.
		while (TCPMessageReceiver.tcpMessageReceiver == previous)
		{
			Thread.sleep(20);
		}
		return TCPMessageReceiver.tcpMessageReceiver;
	}

	@Test
	void receivesSipSplitOrJoinedInSegmentsAndSendsBackOverTcpButClosesOnOtherData() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Thread program = new Thread(() ->
		{
			try
			{
				Main.main(new String[] { "" + port });
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		program.setDaemon(true);
		program.start();

		TCPMessageReceiver previous = TCPMessageReceiver.tcpMessageReceiver;
		try (Socket client = connect(port))
		{
			// a whole message and the start of the next one, then the rest of it with its body
			client.getOutputStream().write("OPTIONS sip:bob@example.com SIP/2.0\r\nVia: SIP/2.0/TCP c.example.com\r\nCall-ID: 1\r\n\r\nINVITE sip:bob@example.com SIP/2.0\r\nCall-".getBytes());
			TCPMessageReceiver receiver = nextReceiver(previous);
			previous = receiver;
			// The pauses let the receiver read each write before the next step, so the message
			// really arrives split across segments.
			Thread.sleep(300);
			client.getOutputStream().write("ID: 2\r\nContent-Length: 4\r\n\r\nv=0\n".getBytes());
			Thread.sleep(300);
			byte[] answer = "SIP/2.0 200 OK\r\nVia: SIP/2.0/UDP c.example.com\r\n\r\n".getBytes();
			receiver.send(answer, answer.length, null, (short) 0);
			byte[] received = new byte[answer.length];
			client.getInputStream().readNBytes(received, 0, received.length);
			// The answer's Via transport arrives as TCP in place of UDP, which keeps the length
			// the same, so readNBytes with the answer's length reads it whole.
			assertEquals("SIP/2.0 200 OK\r\nVia: SIP/2.0/TCP c.example.com\r\n\r\n", new String(received));
		}

		try (Socket client = connect(port))
		{
			client.getOutputStream().write("hello\r\n\r\n".getBytes());
			nextReceiver(previous);
			InputStream in = client.getInputStream();
			// Data that is not SIP makes the receiver close the connection, so read returns -1 for
			// end of stream.
			assertEquals(-1, in.read());
		}
	}
}
