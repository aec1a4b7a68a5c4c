/*
 * Gathers formatter parts and literal texts, in call order, into one growing formatter; each
 * append returns this so calls can be chained.
 */
package dateformat;

/**
 * Joins formatters and literal texts into one formatter.
 */
public final class DateFormatBuilder {
    private final DateFormatter result = new DateFormatter();

    public final DateFormatBuilder appendFormat(DateFormatter formatter) {
        result.parts.addAll(formatter.parts);
        return this;
    }

    public final DateFormatBuilder appendLiteral(String text) {
        result.parts.add(text);
        return this;
    }

    /**
     * Copies the parts into a new formatter, so appends made after build leave the returned
     * formatter unchanged.
     */
    public final DateFormatter build() {
        DateFormatter formatter = new DateFormatter();
        formatter.parts.addAll(result.parts);
        return formatter;
    }
}
