/*
 * Stand-in for the app's backend (test and demo use only): small JSON helpers shared by the
 * stand-in server classes.
 */
package com.jaldevan.balthazar.android.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The ISO 8601 form the app parses (Joda ISODateTimeFormat.dateTime). */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);

    /** Relative day in the data files: "J+7", "J-1", "J+7 14:00" (days from today, UTC). */
    private static final Pattern RELATIVE_DAY = Pattern.compile("J([+-]\\d+)(?: (\\d{2}):(\\d{2}))?");

    private Json() {
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        return JsonParser.parseString(text);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], tree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return GSON.toJsonTree(value);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    static String iso(Instant instant) {
        return ISO.format(instant);
    }

    static String now() {
        return iso(Instant.now());
    }

    /** Turns a relative day of the data files into an ISO date; any other text is kept. */
    static String resolveDate(String text) {
        Matcher m = text == null ? null : RELATIVE_DAY.matcher(text);
        if (m == null || !m.matches()) {
            return text;
        }
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(m.group(1)));
        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return iso(day.atTime(time).toInstant(ZoneOffset.UTC));
    }

    /** The calendar day (yyyy-MM-dd) an ISO date starts with, or the text itself. */
    static String day(String isoDate) {
        return isoDate != null && isoDate.length() >= 10 ? isoDate.substring(0, 10) : isoDate;
    }
}
