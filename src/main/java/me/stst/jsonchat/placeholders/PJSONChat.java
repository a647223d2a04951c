/*
 * Provides this plugin's own per-player chat data as placeholders: a status string and the counts
 * of public and private messages sent. The constructor registers one entry per name,
 * getPlaceholders lists those names in registration order, and the deprecated getReplacement
 * reproduces the lookups as strings.
 */
package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.List;

import me.stst.jsonchat.JSONChatAPI;

import org.bukkit.entity.Player;

/**
 * Every value is looked up again through JSONChatAPI by the Player on each call.
 */
public class PJSONChat implements PlaceholderColletion{
	/**
	 * Returned directly by getReplacer, so every caller shares this list and can alter it.
	 */
	private List<PlaceholderIn> replacer=new ArrayList<PlaceholderIn>();
	public PJSONChat() {
		PlaceholderIn status=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getStatus(player);
			}
			@Override
			public String getPlaceholder() {
				return "status";
			}
		};
		replacer.add(status);
		
		
		PlaceholderIn jsonchat_messages_sent=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getMessagesSent(player);
			}
			@Override
			public String getPlaceholder() {
				return "jsonchat_messages_sent";
			}
		};
		replacer.add(jsonchat_messages_sent);

		
		PlaceholderIn jsonchat_private_messages_sent=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getPmMessagesSent(player);
			}
			@Override
			public String getPlaceholder() {
				return "jsonchat_private_messages_sent";
			}
		};
		replacer.add(jsonchat_private_messages_sent);
	}
	@Override
	public String getCategory() {
		return "JSONChat";
	}
	@Override
	public List<String> getPlaceholders() {
		List<String> pl=new ArrayList<String>();
		for(PlaceholderIn re:replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}
	@Override
	public List<PlaceholderIn> getReplacer() {
		return replacer;
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	public String getReplacement(String placeholder, Player player) {
		String ret;
		switch (placeholder.toLowerCase()) {
		case "status":
			ret=JSONChatAPI.getStatus(player);
			break;
		case "jsonchat_messages_sent":
			// Long.toString needs a value that converts to long, while the entry versions return
			// the count boxed instead of as text.
			ret=Long.toString(JSONChatAPI.getMessagesSent(player));
			break;
		case "jsonchat_private_messages_sent":
			ret=Long.toString(JSONChatAPI.getPmMessagesSent(player));
			break;
		default: ret=placeholder;
			break;
		}
		// Only the status branch can leave ret null, because Long.toString never returns null. A
		// null status then yields the name itself, for example "status".
		if(ret==null){
			ret=placeholder;
		}
		return ret;
	}
}
