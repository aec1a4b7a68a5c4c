package dateformat;

/**
 * Date formatters made from SimpleDateFormat patterns such as "yyyy/MM/dd" or "HH:mm".
 */
public final class DateFormats {
    private DateFormats() {
    }

    public static DateFormatter forPattern(String pattern) {
        DateFormatter formatter = new DateFormatter();
        formatter.parts.add(new DateFormatter.Pattern(pattern));
        return formatter;
    }

    public static DateFormatter of(String pattern) {
        return forPattern(pattern);
    }
}
