// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's data, in memory: tables of JsonObjects whose field names are the JSON names the
 * app parses, seeded from standin/seed.json (and any seed file an area adds). Ids come from one
 * counter per table. Actions run while holding this object's lock; code outside an action
 * (a test) should hold it too when it reads tables.
 */
public final class Store {
    public static final String SEED = "standin/seed.json";

    private final List<String> seeds = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private Path uploadDir;

    Store(List<String> extraSeeds) {
        seeds.add(SEED);
        seeds.addAll(extraSeeds);
        reset();
    }

    /** Drops every change and upload record and loads the seed files again. */
    public synchronized void reset() {
        tables.clear();
        counters.clear();
        for (String seed : seeds) {
            load(seed);
        }
    }

    private void load(String resource) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed file not on the class path: " + resource);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) {
                    continue; // a note for the reader
                }
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live rows of a table (an empty one is made on first use). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose field, read as text, equals the value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row whose "ID" (or "id") equals the value, or null. */
    public synchronized JsonObject byId(String table, String id) {
        for (JsonObject row : table(table)) {
            if (str(row, row.has("ID") ? "ID" : "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The next id of a table: one past the largest "ID" (or "id") ever seen in it. */
    public synchronized int nextId(String table) {
        Integer last = counters.get(table);
        if (last == null) {
            last = 0;
            for (JsonObject row : table(table)) {
                try {
                    last = Math.max(last, Integer.parseInt(str(row, row.has("ID") ? "ID" : "id")));
                } catch (NumberFormatException e) {
                    // not a numbered row
                }
            }
        }
        counters.put(table, last + 1);
        return last + 1;
    }

    /** Saves an uploaded file under a temp folder and records it in the "uploads" table. */
    synchronized JsonObject saveUpload(String field, String fileName, String contentType, byte[] data,
            String from) {
        try {
            if (uploadDir == null) {
                uploadDir = Files.createTempDirectory("standin-uploads");
            }
            int id = nextId("uploads");
            String safe = new java.io.File(fileName == null ? "" : fileName).getName();
            Path file = uploadDir.resolve(id + "_" + (safe.isEmpty() ? "file" : safe));
            Files.write(file, data);
            JsonObject row = new JsonObject();
            row.addProperty("ID", id);
            row.addProperty("Field", field);
            row.addProperty("FileName", fileName);
            row.addProperty("ContentType", contentType);
            row.addProperty("Size", data.length);
            row.addProperty("Path", file.toString());
            row.addProperty("From", from);
            table("uploads").add(row);
            return row;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A field read as text; "" when it is missing or null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The rows of one page; pages count from 1, as the app sends them. */
    public static <T> List<T> page(List<T> rows, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        if (pageSize <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** The time now, as the rows hold it: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }
}
