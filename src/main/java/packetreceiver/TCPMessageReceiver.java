package packetreceiver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obnenia.SIPDTO;

public class TCPMessageReceiver extends Thread {
	static TCPMessageReceiver tcpMessageReciver;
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
		tcpMessageReciver  =this;
	}

	public void run(){
		running=true;
		int availableData=0;
		byte[] data=new byte[10*1024];
		
		try {
			outputStream=socket.getOutputStream();
			inputStream=socket.getInputStream();
			while(running){
				try{
					//Reads data from TCP Socket and process it.
					availableData=inputStream.available();
					if(availableData>0)
					{
						// Each chunk, capped at the 10 KB buffer, goes to init on its own, so a
						// message split across reads arrives in pieces.
						int bytesRead=inputStream.read(data, 0, Math.min(availableData, data.length));
						if(bytesRead>0)
						{
							SIPDTO sipDto=SIPDTO.getInstance();
							logger.debug("socket local address is:"+socket.getLocalAddress().getHostAddress());				
							sipDto.messageReceiver=this;
							sipDto.init(data, bytesRead, socket.getInetAddress(),socket.getPort(), false);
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

		}		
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
