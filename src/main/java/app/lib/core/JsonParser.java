/*
 * Wraps one Gson instance to map a JSON string onto a given class by field names.
 */
package app.lib.core;

import com.google.gson.Gson;

/**
 * Reads JSON (a page's answer) into a class; null for a JSON null.
 */
public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> type) {
        // Malformed JSON makes Gson throw JsonSyntaxException rather than return null.
        return gson.fromJson(json, type);
    }
}
