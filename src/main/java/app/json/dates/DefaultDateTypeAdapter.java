/*
 * Converts Date, java.sql.Date and Timestamp values to and from JSON strings. Each constructor
 * fills an ordered list of DateFormat objects. Writing always uses the first, US-locale entry.
 * Reading tries every entry in order, then falls back to ISO 8601, and converts the parsed Date to
 * the configured type. All use of the shared formats happens while the list is locked.
 */
package app.json.dates;

import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.JavaVersion;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.bind.util.ISO8601Utils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Type adapter for {@link Date}, {@link Timestamp} and {@link java.sql.Date}. Dates are always
 * written with the first format, which uses {@link Locale#US}; reading tries each format in turn.
 */
final class DefaultDateTypeAdapter extends TypeAdapter {

    /**
     * Index 0 is the US-locale format used for writing; later entries only widen what reading
     * accepts. The list is locked around parse and format because DateFormat instances keep
     * mutable state.
     */
    private final List adapters;
    private final Class dateType;

    /**
     * With US as the default locale the list holds one format; with, say, Locale.FRANCE it holds
     * the US format first and then a French one, so locale-dependent text also parses.
     */
    DefaultDateTypeAdapter(Class dateType, String formattingType) {
        this.adapters = new ArrayList();
        this.dateType = validateDateType(dateType);
        adapters.add(new SimpleDateFormat(formattingType, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            adapters.add(new SimpleDateFormat(formattingType));
        }
    }

    /**
     * The style variant uses the same US-then-default order and, on Java 9 or later, appends a US
     * format in the pre-Java 9 layout.
     */
    public DefaultDateTypeAdapter(Class dateType, int dateStyle, int timeStyle) {
        this.adapters = new ArrayList();
        this.dateType = validateDateType(dateType);
        adapters.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            adapters.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        if (JavaVersion.isJava9OrLater()) {
            adapters.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
        }
    }

    /**
     * Returns the result of the first format whose parse succeeds, ignoring each ParseException.
     * Only when all of them fail does it try ISO 8601 from position 0, and a failure there becomes
     * a JsonSyntaxException carrying the input.
     */
    private Date parseDate(String string) {
        synchronized (adapters) {
            Iterator i = adapters.iterator();
            while (i.hasNext()) {
                DateFormat dateFormat = (DateFormat) i.next();
                try {
                    return dateFormat.parse(string);
                } catch (ParseException ignored) {
                }
            }
            try {
                return ISO8601Utils.parse(string, new ParsePosition(0));
            } catch (ParseException e) {
                throw new JsonSyntaxException(string, e);
            }
        }
    }

    /**
     * JSON date type should be {@link Timestamp}, {@link java.sql.Date} or {@link Date}
     */
    private static Class validateDateType(Class dateType) {
        // The checks use identity, so subclasses and null are rejected.
        if (dateType != Date.class && dateType != java.sql.Date.class && dateType != Timestamp.class) {
            throw new IllegalArgumentException("Date type must be one of " + Date.class + ", " + Timestamp.class + ", or " + java.sql.Date.class + " but was " + dateType);
        }
        return dateType;
    }

    @Override
    public void write(JsonWriter out, Object value) throws java.io.IOException {
        // A value that is not a Date throws ClassCastException here.
        writeDate(out, (Date) value);
    }

    @Override
    public Date read(JsonReader in) throws java.io.IOException
    {
        // JSON null is consumed so the reader moves past it, and it maps to a null result.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Date date = parseDate(in.nextString());
        if (dateType == Date.class) {
            return date;
        } else if (dateType == Timestamp.class) {
            return new Timestamp(date.getTime());
        } else if (dateType == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        } else {
            // This must never happen: dateType is validated in the constructors
            throw new AssertionError();
        }
    }

    /**
     * Output never depends on the device locale, because only entry 0 formats.
     */
    public void writeDate(JsonWriter out, Date value) throws java.io.IOException
    {
        if (value == null) {
            out.nullValue();
            return;
        }
        synchronized (adapters) {
            String dateFormatAsString = ((DateFormat) adapters.get(0)).format(value);
            out.value(dateFormatAsString);
        }
    }

    @Override
    public String toString() {
        // Reports the pattern when the writing format is a SimpleDateFormat, and otherwise its
        // class name.
        DateFormat defaultFormat = (DateFormat) adapters.get(0);
        if (defaultFormat instanceof SimpleDateFormat) {
            return "DefaultDateTypeAdapter(" + ((SimpleDateFormat) defaultFormat).toPattern() + ")";
        } else {
            return "DefaultDateTypeAdapter(" + defaultFormat.getClass().getSimpleName() + ")";
        }
    }

}
