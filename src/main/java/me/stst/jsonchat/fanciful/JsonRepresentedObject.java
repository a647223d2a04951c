package me.stst.jsonchat.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Represents an object capable of serialization into JSON
 */
interface JsonRepresentedObject {
	/** Writes the object in JSON format to the writer. */
	public void writeJson(JsonWriter writer) throws IOException;
}
