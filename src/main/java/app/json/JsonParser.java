/*
 * Parses JSON object text with org.json into an insertion-ordered map, turning nested objects and
 * arrays into JsonParser and JsonArray through wrap, which JsonArray also calls. toJson and unwrap
 * rebuild the org.json tree for toString. The typed getters share get, so a missing key or a wrong
 * type surfaces as JsonException.
 */
package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object read with Android's org.json. Nested objects and arrays are held as JsonParser and
 * JsonArray in {@link #values}.
 */
public class JsonParser {
	public final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public JsonParser() {
	}

	public JsonParser(String text) throws JsonException {
		try {
			read(new JSONObject(text));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	JsonParser(JSONObject object) {
		read(object);
	}

	private void read(JSONObject object) {
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			values.put(key, wrap(object.opt(key)));
		}
	}

	/**
	 * Recursive: a nested object's constructor wraps its own children, so one call converts the
	 * whole subtree; JSONObject.NULL is not a JSONObject and passes through as is.
	 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject)
			return new JsonParser((JSONObject) value);
		if (value instanceof JSONArray)
			return new JsonArray((JSONArray) value);
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JsonParser)
			return ((JsonParser) value).toJson();
		if (value instanceof JsonArray)
			return ((JsonArray) value).toJson();
		return value;
	}

	private Object get(String key) throws JsonException {
		Object value = values.get(key);
		// JSONObject.NULL is a non-null object, so only absent keys throw here.
		if (value == null)
			throw new JsonException("JSONObject[" + JSONObject.quote(key) + "] not found.");
		return value;
	}

	public String getString(String key) throws JsonException {
		// String.valueOf takes any value, so a number gives its text (12 gives "12") instead of
		// failing.
		return String.valueOf(get(key));
	}

	public JsonParser getObject(String key) throws JsonException {
		Object value = get(key);
		if (!(value instanceof JsonParser))
			throw new JsonException("JSONObject[" + JSONObject.quote(key) + "] is not a JSONObject.");
		return (JsonParser) value;
	}

	public JsonArray getArray(String key) throws JsonException {
		Object value = get(key);
		if (!(value instanceof JsonArray))
			throw new JsonException("JSONObject[" + JSONObject.quote(key) + "] is not a JSONArray.");
		return (JsonArray) value;
	}

	public void putObject(JsonParser value, String key) {
		values.put(key, value);
	}

	public void putArray(JsonArray value, String key) {
		values.put(key, value);
	}

	JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : values.entrySet())
				object.put(entry.getKey(), unwrap(entry.getValue()));
		} catch (JSONException e) {
			// put throws for a null key or a NaN or infinite number; wrapping it unchecked keeps
			// toString free of a checked exception.
			throw new IllegalStateException(e);
		}
		return object;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
