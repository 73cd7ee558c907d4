/*
 * Wraps one shared Gson instance for binding JSON to classes, and looks up a single field inside a
 * reply's "data" object.
 */
package com.app.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The text of key in the reply's "data" object; "" when data or the key is absent or null.
     * A non-text value gives its JSON.
     */
    public static String getStringValue(String reply, String key) {
        // Malformed text makes parse throw a JSON syntax exception; valid JSON that is not an
        // object gives "".
        JsonElement root = new JsonParser().parse(reply);
        if (!root.isJsonObject()) {
            return "";
        }
        JsonElement data = root.getAsJsonObject().get("data");
        if (data == null || !data.isJsonObject()) {
            return "";
        }
        JsonObject dataObject = data.getAsJsonObject();
        JsonElement value = dataObject.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        // A primitive gives its text, so the number 12 gives "12"; an object or array gives its
        // JSON, such as [1,2].
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
