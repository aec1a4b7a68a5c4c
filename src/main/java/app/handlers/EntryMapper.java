package app.handlers;

import android.net.Uri;

import java.util.Map;
import java.util.function.Function;

/**
 * Turns a loaded setting entry into a map entry: the odd kinds (5, 7, 9, 11, 13) give the key,
 * the even kinds (6, 8, 10, 12, 14) the value as a Uri.
 */
public final class EntryMapper implements Function<Map.Entry<String, Object>, Object> {
	public final int kind;

	public EntryMapper(int kind) {
		this.kind = kind;
	}

	@Override
	public Object apply(Map.Entry<String, Object> entry) {
		if (kind % 2 == 1)
			return entry.getKey();
		return Uri.parse(String.valueOf(entry.getValue()));
	}
}
