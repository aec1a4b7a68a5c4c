package app.json;

/** A JSON text that does not parse, or a key or index that does not hold the value asked for. */
public class JsonException extends Exception {
	public JsonException(String message) {
		super(message);
	}
}
