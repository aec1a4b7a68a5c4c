/*
 * Holds a JSON array as a list in which nested objects and arrays become JsonParser and JsonArray
 * when read, and turn back into org.json types in toJson, which toString prints. Text is parsed by
 * org.json, and its JSONException is rethrown as JsonException.
 */
package app.json;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A JSON array; nested objects and arrays are held as JsonParser and JsonArray. */
public class JsonArray {
	public final List<Object> values = new ArrayList<Object>();

	public JsonArray() {
	}

	public JsonArray(List<String> items) {
		values.addAll(items);
	}

	public JsonArray(String text) throws JsonException {
		this(parse(text));
	}

	private static JSONArray parse(String text) throws JsonException {
		try {
			return new JSONArray(text);
		} catch (org.json.JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	JsonArray(JSONArray array) {
		for (int i = 0; i < array.length(); i++)
			values.add(JsonParser.wrap(array.opt(i)));
	}

	public int length() {
		return values.size();
	}

	public Object get(int index) throws JsonException {
		// A null entry is reported as not found, the same as an index outside 0 to size minus 1;
		// for a 3-element array, index 3 throws.
		if (index < 0 || index >= values.size() || values.get(index) == null)
			throw new JsonException("JSONArray[" + index + "] not found.");
		return values.get(index);
	}

	public JsonParser getObject(int index) throws JsonException {
		Object value = get(index);
		if (!(value instanceof JsonParser))
			throw new JsonException("JSONArray[" + index + "] is not a JSONObject.");
		return (JsonParser) value;
	}

	JSONArray toJson() {
		JSONArray array = new JSONArray();
		for (Object value : values)
			array.put(JsonParser.unwrap(value));
		return array;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
