package dateformat;

import app.chart.SortKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Formats a chart time with a sequence of date patterns and literal texts, in the device's time
 * zone.
 */
public final class DateFormatter {
    final List<Object> parts = new ArrayList<>();

    DateFormatter() {
    }

    public final String format(SortKeys.MarketTime time) {
        Date date = new Date(time.getValue());
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof String) {
                text.append((String) part);
            } else {
                text.append(new SimpleDateFormat(((Pattern) part).pattern).format(date));
            }
        }
        return text.toString();
    }

    static final class Pattern {
        final String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }
    }
}
