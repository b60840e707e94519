package packetreceiver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obnenia.SIPDTO;

public class TCPMessageReceiver extends Thread {
	static TCPMessageReceiver tcpMessageReceiver;
	public Socket socket;
	OutputStream outputStream;
	InputStream inputStream;	
	boolean running =false;
	static Logger logger = LoggerFactory.getLogger(TCPMessageReceiver.class);
	public TCPMessageReceiver(Socket tcpSocket){
		super("TCPMessageReceiver");
		logger.debug("Message Receiver Created");
		socket = tcpSocket;
		// Each new receiver replaces the previously stored one.
		tcpMessageReceiver  =this;
	}

	public void run(){
		running=true;
		int availableData=0;
		byte[] data=new byte[10*1024];
		byte[] pending=new byte[0];
		
		try {
			outputStream=socket.getOutputStream();
			inputStream=socket.getInputStream();
			while(running){
				try{
					//Reads data from TCP Socket and process it.
					availableData=inputStream.available();
					if(availableData>0)
					{
						// Chunks, read at most 10 KB at a time, are kept until a whole message is
						// in; each whole message goes to init on its own.
						int bytesRead=inputStream.read(data, 0, Math.min(availableData, data.length));
						if(bytesRead>0)
						{
							pending=Arrays.copyOf(pending, pending.length+bytesRead);
							System.arraycopy(data, 0, pending, pending.length-bytesRead, bytesRead);
							int messageLength;
							while((messageLength=messageLength(pending))>0)
							{
								SIPDTO sipDto=SIPDTO.getInstance();
								logger.debug("socket local address is:"+socket.getLocalAddress().getHostAddress());				
								sipDto.messageReceiver=this;
								sipDto.init(pending, messageLength, socket.getInetAddress(),socket.getPort(), false);
								pending=Arrays.copyOfRange(pending, messageLength, pending.length);
							}
						}
					}
					else
					{
						// Sleeping 50 ms when nothing is buffered keeps the polling loop from
						// spinning.
						Thread.sleep(50);
					}				
				}
				catch (Exception ex) {
					logger.error("Got Exception :",ex);
					// Any read or processing failure closes the connection and ends the thread.
					if(socket!=null&&!socket.isClosed()){
						try{
							inputStream.close();
							outputStream.close();
							socket.close();						
						}
						catch(Exception e){
							;
						}
						socket=null;
					}
					return;
				}
			}				
		} catch (Exception ex) {
			logger.error("Exception in getting input and out put stream",ex);

		} finally {
			// Closing the socket closes its streams too, when halt ends the loop or they fail.
			try{
				if(socket!=null)
					socket.close();
			}
			catch(Exception e){
				;
			}
		}
	}

	/**
	 * Length of the first whole message in the buffer: the headers up to the blank line, then
	 * Content-Length bytes of body. 0 while the message is not all in yet.
	 */
	private static int messageLength(byte[] buffer)
	{
		String text=new String(buffer, StandardCharsets.ISO_8859_1);
		int headerEnd=text.indexOf("\r\n\r\n");
		if(headerEnd<0)
			return 0;
		int contentLength=0;
		for(String line : text.substring(0, headerEnd).split("\r\n"))
		{
			int colon=line.indexOf(':');
			String name=colon<0?"":line.substring(0, colon).trim();
			if(name.equalsIgnoreCase("Content-Length")||name.equalsIgnoreCase("l"))
				contentLength=Integer.parseInt(line.substring(colon+1).trim());
		}
		int length=headerEnd+4+contentLength;
		return length<=buffer.length?length:0;
	}
	public void halt(){
		running = false;
	}
	public void send(byte data[], int length,String sessionID,short direction)
	{
		String message=new String(data,0, length);
		//Replace every occurrence of UDP with TCP in the message
		message=message.replaceAll("UDP", "TCP");
		// The stream is set only in run, so a send before run starts is silently dropped.
		if(outputStream!=null){
			try {
				byte[] messageBytes=message.getBytes();
				outputStream.write(messageBytes,0,messageBytes.length);
				logger.debug("send message over tcp");
			} catch (Exception ee) {
				logger.error("Exception at sending data:" ,ee);
			}
		}
	}
}
