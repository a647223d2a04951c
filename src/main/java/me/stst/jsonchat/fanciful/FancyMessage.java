package me.stst.jsonchat.fanciful;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A chat line of parts, each with its own colour, tooltip and click action, sent as one JSON
 * message. The constructor and then() start a part; the other calls style the newest part.
 */
public class FancyMessage implements JsonRepresentedObject {
	private final List<MessagePart> messageParts = new ArrayList<MessagePart>();

	public FancyMessage(String firstPartText) {
		then(firstPartText);
	}

	public FancyMessage then(String text) {
		MessagePart part = new MessagePart();
		part.text = text;
		messageParts.add(part);
		return this;
	}

	public FancyMessage color(ChatColor color) {
		latest().color = color;
		return this;
	}

	/**
	 * The text shown while the pointer rests on the part.
	 */
	public FancyMessage tooltip(String text) {
		return onHover("show_text", text);
	}

	/**
	 * A tooltip of several lines.
	 */
	public FancyMessage tooltip(List<String> lines) {
		return tooltip(String.join("\n", lines));
	}

	/**
	 * Shows the item, by its type and amount, while the pointer rests on the part.
	 */
	public FancyMessage itemTooltip(ItemStack itemStack) {
		return onHover("show_item", "{id:minecraft:" + itemStack.getType().name().toLowerCase() + ",Count:" + itemStack.getAmount() + "b}");
	}

	public FancyMessage link(String url) {
		return onClick("open_url", url);
	}

	/**
	 * A click runs the command as the player who clicks.
	 */
	public FancyMessage command(String command) {
		return onClick("run_command", command);
	}

	/**
	 * A click puts the command into the clicking player's chat input.
	 */
	public FancyMessage suggest(String command) {
		return onClick("suggest_command", command);
	}

	public void send(Player player) {
		player.spigot().sendMessage(ComponentSerializer.parse(toJSONString()));
	}

	public String toJSONString() {
		StringWriter string = new StringWriter();
		try {
			writeJson(new JsonWriter(string));
		} catch (IOException e) {
			throw new IllegalStateException("invalid message", e);
		}
		return string.toString();
	}

	/**
	 * Writes {"text":"","extra":[parts]}.
	 */
	@Override
	public void writeJson(JsonWriter writer) throws IOException {
		writer.beginObject().name("text").value("").name("extra").beginArray();
		for (MessagePart part : messageParts) {
			part.writeJson(writer);
		}
		writer.endArray().endObject();
	}

	/**
	 * Reads a message that toJSONString wrote.
	 */
	public static FancyMessage deserialize(String json) {
		FancyMessage msg = new FancyMessage("");
		msg.messageParts.clear();
		for (JsonElement element : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("extra")) {
			JsonObject part = element.getAsJsonObject();
			msg.then(part.get("text").getAsString());
			if (part.has("color")) {
				msg.color(ChatColor.valueOf(part.get("color").getAsString().toUpperCase()));
			}
			if (part.has("clickEvent")) {
				JsonObject event = part.getAsJsonObject("clickEvent");
				msg.onClick(event.get("action").getAsString(), event.get("value").getAsString());
			}
			if (part.has("hoverEvent")) {
				JsonObject event = part.getAsJsonObject("hoverEvent");
				msg.onHover(event.get("action").getAsString(), event.get("value").getAsString());
			}
		}
		return msg;
	}

	private MessagePart latest() {
		return messageParts.get(messageParts.size() - 1);
	}

	private FancyMessage onClick(String action, String value) {
		latest().clickAction = action;
		latest().clickValue = value;
		return this;
	}

	private FancyMessage onHover(String action, String value) {
		latest().hoverAction = action;
		latest().hoverValue = value;
		return this;
	}

	private static class MessagePart implements JsonRepresentedObject {
		private String text;
		private ChatColor color;
		private String clickAction;
		private String clickValue;
		private String hoverAction;
		private String hoverValue;

		@Override
		public void writeJson(JsonWriter writer) throws IOException {
			writer.beginObject().name("text").value(text);
			if (color != null) {
				writer.name("color").value(color.name().toLowerCase());
			}
			if (clickAction != null) {
				writer.name("clickEvent").beginObject().name("action").value(clickAction).name("value").value(clickValue).endObject();
			}
			if (hoverAction != null) {
				writer.name("hoverEvent").beginObject().name("action").value(hoverAction).name("value").value(hoverValue).endObject();
			}
			writer.endObject();
		}
	}
}
