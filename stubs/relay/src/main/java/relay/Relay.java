package relay;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat relay that links servers. Each message is one map, with "channel",
 * "message" and "attachments", written by its own ObjectOutputStream. On the MAIN channel a client
 * sends "LOGIN &lt;name&gt; &lt;password&gt;" (answered "LOGIN SUCCEEDED" or "LOGIN FAILED"),
 * "NEW_CHANNEL" with the maps of the channels it opens, and "LOGOUT". A message on any other
 * channel goes to every logged-in client that opened it, the sender included.
 */
public class Relay {
	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");
	private final ServerSocket server;
	private final String password;
	private final Map<Socket, Set<String>> clients = new ConcurrentHashMap<Socket, Set<String>>();

	public Relay(int port, String password) throws IOException {
		this.server = new ServerSocket(port);
		this.password = password;
		new Thread(this::accept).start();
	}

	public static void main(String[] args) throws IOException {
		new Relay(Integer.parseInt(args[0]), args[1]);
		System.out.println("Relay listening on port " + args[0]);
	}

	/**
	 * Closes the port and every connection.
	 */
	public void stop() throws IOException {
		server.close();
		for (Socket client : clients.keySet()) {
			client.close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				// A connection can still be accepted while stop closes the port
				if (server.isClosed()) {
					client.close();
				} else {
					new Thread(() -> serve(client)).start();
				}
			} catch (IOException ex) {
			}
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			while (true) {
				ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
				input.setObjectInputFilter(FILTER);
				Map<?, ?> message = (Map<?, ?>) input.readObject();
				String[] words = String.valueOf(message.get("message")).split(" ");
				if (!"MAIN".equals(message.get("channel"))) {
					if (clients.containsKey(socket)) {
						for (Map.Entry<Socket, Set<String>> other : clients.entrySet()) {
							if (other.getValue().contains(message.get("channel"))) {
								send(other.getKey(), message);
							}
						}
					}
				} else if (words[0].equals("LOGIN")) {
					boolean succeeded = words.length == 3 && words[2].equals(password);
					if (succeeded) {
						clients.put(socket, ConcurrentHashMap.newKeySet());
					}
					System.out.println("Login of " + (words.length > 1 ? words[1] : "?") + (succeeded ? " succeeded" : " failed"));
					send(socket, Map.of("channel", "MAIN", "message", "LOGIN " + (succeeded ? "SUCCEEDED" : "FAILED"), "attachments", new ArrayList<Object>()));
				} else if (words[0].equals("NEW_CHANNEL") && clients.containsKey(socket)) {
					for (Object channel : (Iterable<?>) message.get("attachments")) {
						clients.get(socket).add(String.valueOf(((Map<?, ?>) channel).get("name")));
					}
				} else if (words[0].equals("LOGOUT")) {
					return;
				}
			}
		} catch (IOException | ClassNotFoundException | RuntimeException ex) {
		} finally {
			clients.remove(client);
		}
	}

	private void send(Socket client, Map<?, ?> message) {
		synchronized (client) {
			try {
				ObjectOutputStream output = new ObjectOutputStream(client.getOutputStream());
				output.writeObject(new HashMap<Object, Object>(message));
				output.flush();
			} catch (IOException ex) {
			}
		}
	}
}
