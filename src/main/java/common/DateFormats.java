/*
 * Parses date strings with one fixed pattern, using the US locale and UTC. The result is wrapped
 * in Parsed, whose toDate returns the java.util.Date.
 */
package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of object store responses.
 */
public final class DateFormats {

    /** ISO 8601 in UTC with milliseconds, as in an Initiated element: 2010-11-10T20:48:33.000Z */
    public static final Format RESPONSE_DATE_FORMAT = new Format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private DateFormats() {
    }

    public static final class Format {
        private final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }

        public Parsed parse(String text) {
            // Each call builds its own SimpleDateFormat, so no formatter instance is shared
            // between callers.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // The pattern matches 'Z' only as a literal character, so setting UTC here is what
            // makes "2010-11-10T20:48:33.000Z" read as that UTC instant.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return new Parsed(format.parse(text));
            } catch (ParseException e) {
                // Text that does not match becomes an unchecked IllegalArgumentException, with the
                // ParseException as its cause.
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static final class Parsed {
        private final Date date;

        Parsed(Date date) {
            this.date = date;
        }

        public Date toDate() {
            return date;
        }
    }
}
