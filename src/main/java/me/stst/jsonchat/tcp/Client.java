/*
 * Keeps one TCP connection to a chat server and passes each received map, turned back into a
 * Message, to every registered handler. The constructor registers two handlers and tries one plain
 * connect. It then starts an InputListener thread that reads objects in a loop. When a read fails,
 * that thread closes the socket and calls connect(true), which retries with a sleep until it
 * connects or stop() is called. Each successful connect sends a login message, stores this client
 * through Main.setClient and announces a "JSONChat" channel. The stopped flag and the listener's
 * run flag are shared between the caller's thread and the reader thread.
 */
package me.stst.jsonchat.tcp;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.stst.jsonchat.Main;

import org.bukkit.Bukkit;

public class Client {
	private static final Logger LOGGER = Bukkit.getPluginManager().getPlugin("JSONChat").getLogger();
	/**
	 * Only classes in java.lang and java.util may be read, and all others are rejected. A rejected
	 * class makes readObject throw an InvalidClassException, which is an IOException, so the
	 * reader takes its reconnect path.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");
	
	private Socket client;
	private List<ServerListener> inputHandlers = new CopyOnWriteArrayList<ServerListener>();
	private String name;
	private String serverPassword;
	private String server;
	private int port;
	/**
	 * Delay between reconnect attempts in milliseconds; the constructor replaces the default.
	 */
	private long reconnect = 10000;
	private InputListener listener;
	
	private boolean stopped = false;
	
	public Client(String server, int port, String name, String password, long reconnect) {
		// Register message handlers
		registerHandler(new MListener());
		registerHandler(new JCListener());
		// Store connection settings and connect
		this.name = name;
		serverPassword = password;
		this.server = server;
		this.port = port;
		this.reconnect = reconnect;
		// An unconnected socket so that client is never null if the first connect fails, because
		// the catch block in connect closes it.
		client = new Socket();
		// This first attempt does not retry, so a failure only logs a warning. The started
		// listener then gets an IOException from the unconnected socket and calls connect(true),
		// which retries.
		connect(false);
		listener = new InputListener();
    	listener.start();
	}
	
	/**
	 * Connects to server and logs in with the configured name and password
	 * @param reconnect Whether server is in reconnect state or not
	 */
	public void connect(boolean reconnect) {
		// Create new socket and try to connect to the server. In reconnect state, this tries again
		// after each failure until connected or stopped.
		boolean retry = true;
		while(retry) {
			retry = false;
			try {
				// Each attempt makes a new socket; if this constructor throws, client still holds
				// the old one, and the catch block closes that.
				client = new Socket(this.server, this.port);
				client.setKeepAlive(true);
				// Send login message to server
				send(new Message("MAIN", "LOGIN " + name + " " + serverPassword));
				Main.setClient(this);
				
				ArrayList<Object> channels = new ArrayList<Object>();
				channels.add(new Channel(Channel.ChannelType.C_S_AC, "JSONChat").serialize());
				
				Main.getClient().send(new Message("MAIN", "NEW_CHANNEL", channels));
				// listener is still null when the constructor calls this method. On a reconnect
				// this turns the reader loop back on, since the reader cleared run before calling
				// connect.
				if(listener != null) {
					listener.setRun(true);
				}
			} catch(IOException ex) {
				// A failure whose message is "already connected" (ignoring case) is neither logged
				// nor retried, so the loop ends.
				if(!ex.getMessage().equalsIgnoreCase("already connected")) {
					try {
						client.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
					LOGGER.log(Level.WARNING, "Connection failed!");
					// Without reconnect mode, or after stop(), the loop ends after one failure.
					if(reconnect && !stopped) {
						// Integer division: 10000 ms logs "Retrying in 10 sec", and 2500 ms logs
						// 2.
						LOGGER.log(Level.INFO, "Retrying in " + (this.reconnect/1000) + " sec");
						try {
							Thread.sleep(this.reconnect);
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
						retry = true;
					}
				}
			}
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServerPassword() {
		return serverPassword;
	}
	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public long getReconnect() {
		return reconnect;
	}
	public void setReconnect(long reconnect) {
		this.reconnect = reconnect;
	}

	public void registerHandler(ServerListener listener) {
		inputHandlers.add(listener);
	}
	
	/**
	 * Each call wraps the stream in a new ObjectOutputStream, which writes its own stream header.
	 * This matches the reader, which opens a new ObjectInputStream for each object. Any
	 * IOException is discarded.
	 */
	public void send(Message toSend) {
		try {
			ObjectOutputStream output = new ObjectOutputStream(client.getOutputStream());

			output.writeObject(toSend.serialize());
		} catch(IOException e) {}
	}
	
	/**
	 * The halt and the stopped flag come before the sockets are closed. That way the reader's
	 * IOException from the close does not start a reconnect.
	 */
	public void stop() {
		listener.halt();
		stopped = true;
		send(new Message("MAIN", "LOGOUT"));
		try {
			client.getInputStream().close();
			client.getOutputStream().close();
			client.close();
		} catch(IOException e) {
		}
	}
	
	public class InputListener extends Thread {
		private boolean run = true;
		
		protected void halt() {
			run = false;
		}
		
		protected void setRun(boolean run) {
			this.run = run;
		}
		
		@Override
		public void run() {
			while(run && !stopped) {
				try {
					ObjectInputStream input = new ObjectInputStream(client.getInputStream());
					input.setObjectInputFilter(MESSAGE_FILTER);
					Object read = input.readObject();
					// Each handler gets its own deserialized Message. A value that is not a map
					// logs the warning once per handler.
					for(ServerListener temp : inputHandlers) {
						if(read instanceof Map<?, ?>) {
							Message received = Message.deSerialize((Map<?, ?>) read);
							temp.onMessageReceived(received, client);
						} else {
							LOGGER.warning("Got wrong message from server, please check your server version!");
						}
					}
				} catch(IOException e) {
					// connect(true) runs on this reader thread, so no reading happens while
					// retries sleep. run is set back to true only by a connect that succeeds.
					if(run && !stopped) {
						run = false;
						LOGGER.log(Level.WARNING, "TCP connection interrupted");
						LOGGER.log(Level.INFO, "Trying to reconnect ..");
						try {
							client.close();
						} catch(IOException e1) {}
						connect(true);
					}
				} catch(ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public interface ServerListener {
		public void onMessageReceived(Message m, Socket from);
	}
}
