package me.stst.jsonchat.tcp;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel that the client opens on the relay, which forwards each message on it to every client
 * that opened it.
 */
public class Channel {
	public enum ChannelType {
		C_S_AC
	}

	private ChannelType type;
	private String name;

	public Channel(ChannelType type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * A map of java.lang values, as Message.serialize needs.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type.name());
		map.put("name", name);
		return map;
	}
}
