/*
 * Part of the stand-in backend: small helpers the car, wallet and message handlers share
 * (paging a list into the app's {items, page, count, totalNum, hasNext}, reading JSON fields as
 * text or numbers, dates in the app's "yyyy-MM-dd HH:mm:ss" form).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Rows {
    private Rows() {
    }

    /** One page (1-based) of rows as the app's paged content: items, page, count, totalNum, hasNext. */
    static JsonObject page(List<JsonObject> rows, int page, int count) {
        if (page < 1) {
            page = 1;
        }
        if (count < 1) {
            count = 10;
        }
        JsonArray items = new JsonArray();
        int from = (page - 1) * count;
        for (int i = from; i < rows.size() && i < from + count; i++) {
            items.add(rows.get(i));
        }
        JsonObject c = new JsonObject();
        c.add("items", items);
        c.addProperty("page", page);
        c.addProperty("count", count);
        c.addProperty("totalNum", rows.size());
        c.addProperty("hasNext", from + count < rows.size());
        return c;
    }

    /** The whole list as content {items}. */
    static JsonObject all(List<JsonObject> rows) {
        return page(rows, 1, Math.max(1, rows.size()));
    }

    /** The objects of an array (a live view: changing them changes the array's members). */
    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A field as text, "" when missing or null. */
    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Whole number text (amounts in fen), 0 when blank or not a number. */
    static long num(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Math.round(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The first row whose field equals value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : list(array)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Removes the rows whose field equals value; true if one was removed. */
    static boolean remove(JsonArray array, String key, String value) {
        boolean removed = false;
        for (int i = array.size() - 1; i >= 0; i--) {
            if (s(array.get(i).getAsJsonObject(), key).equals(value)) {
                array.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})\\D*?(\\d{1,2})\\D*?(\\d{1,2})(?:\\D+(\\d{1,2})\\D*?(\\d{1,2})(?:\\D*?(\\d{1,2}))?)?");

    /**
     * A date text in any of the app's forms ("2024-05-03 08:00:00", "2024-5-3", "20240503") as
     * yyyyMMddHHmmss for comparing; a date without a time is the day's start (or end).
     */
    static String dateKey(String text, boolean endOfDay) {
        Matcher m = DATE.matcher(text == null ? "" : text.trim());
        if (!m.lookingAt()) {
            return endOfDay ? "99999999999999" : "00000000000000";
        }
        boolean timed = m.group(4) != null;
        return m.group(1) + two(m.group(2)) + two(m.group(3))
                + (timed ? two(m.group(4)) + two(m.group(5)) + two(m.group(6)) : endOfDay ? "235959" : "000000");
    }

    private static String two(String digits) {
        return digits == null ? "00" : digits.length() == 1 ? "0" + digits : digits;
    }

    /**
     * Whether date lies within [from, to]; blank bounds are open. An end bound without a time, or
     * at 00:00:00 (the query screens send whole days so), covers its whole day.
     */
    static boolean within(String date, String from, String to) {
        String d = dateKey(date, false);
        if (!blank(from) && d.compareTo(dateKey(from, false)) < 0) {
            return false;
        }
        if (!blank(to)) {
            String end = dateKey(to, false);
            if (end.endsWith("000000")) {
                end = end.substring(0, 8) + "235959";
            }
            return d.compareTo(end) <= 0;
        }
        return true;
    }
}
