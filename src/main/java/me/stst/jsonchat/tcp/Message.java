package me.stst.jsonchat.tcp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message to or from the relay: the channel it travels on, its text and its attachments.
 */
public class Message {
	private String channel;
	private String message;
	private List<Object> attachments;

	public Message(String channel, String message) {
		this(channel, message, new ArrayList<Object>());
	}

	public Message(String channel, String message, List<Object> attachments) {
		this.channel = channel;
		this.message = message;
		this.attachments = attachments;
	}

	public String getChannel() {
		return channel;
	}

	public String getMessage() {
		return message;
	}

	public List<Object> getAttachments() {
		return attachments;
	}

	/**
	 * A map of java.lang and java.util values only, as the client's input filter takes nothing
	 * else. The attachments must be such values too.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channel", channel);
		map.put("message", message);
		map.put("attachments", new ArrayList<Object>(attachments));
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Message deSerialize(Map<?, ?> map) {
		return new Message((String) map.get("channel"), (String) map.get("message"), (List<Object>) map.get("attachments"));
	}
}
