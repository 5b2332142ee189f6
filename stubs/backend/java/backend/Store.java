/*
 * Part of the stand-in backend (see Backend): the in-memory data, a set of named tables of JSON
 * rows, seeded from every stubs/backend/data/*.json file ({"table": [rows...]}; "${base}" in them
 * becomes the backend's URL).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {

    public final File dataDir;
    private final Map<String, List<JsonObject>> tables = new TreeMap<>();

    Store(File dataDir, String baseUrl) throws IOException {
        this.dataDir = dataDir;
        File[] seeds = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("no seed data in " + dataDir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)
                    .replace("${base}", baseUrl);
            for (Map.Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    /** The rows of a table (created empty on first use); callers may change it. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field equals the value (compared as text). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row with the next free numeric id in idField, and returns it. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        long max = 0;
        for (JsonObject other : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(text(other, idField)));
            } catch (NumberFormatException ignored) {
            }
        }
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** A field as text: "" when missing or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A copy of the rows, for a reply. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
