package com.example.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's records, loaded from its data file: named tables of records. Writes stay
 * in memory for as long as the server runs.
 */
public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public Store(Path dataFile) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : data.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : (List<Object>) e.getValue()) {
                rows.add((Map<String, Object>) row);
            }
            tables.put(e.getKey(), rows);
        }
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The records of a table whose fields equal the given values, given as key, value, ... */
    public synchronized List<Map<String, Object>> where(String name, String... keyValues) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(name)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!keyValues[i + 1].equals(text(row.get(keyValues[i])))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first record that matches, or null. */
    public Map<String, Object> find(String name, String... keyValues) {
        List<Map<String, Object>> found = where(name, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record; one without an id gets the next number of the table's ids as its id. */
    public synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", String.valueOf(next(name, "id")));
        }
        table(name).add(row);
        return row;
    }

    /**
     * The next number of a table's field (the number a code such as WT002 ends in): past every one
     * given so far, a deleted record's too.
     */
    public synchronized long next(String name, String field) {
        Map<String, Object> sequence = sequence(name, field);
        long next = Long.parseLong(text(sequence.get("last"))) + 1;
        sequence.put("last", String.valueOf(next));
        return next;
    }

    /** A table's field's sequence, brought past every number that the table holds now. */
    private Map<String, Object> sequence(String name, String field) {
        Map<String, Object> sequence = find("sequences", "id", name + "." + field);
        if (sequence == null) {
            sequence = insert("sequences", new LinkedHashMap<>(Map.of("id", name + "." + field, "last", "0")));
        }
        long last = Long.parseLong(text(sequence.get("last")));
        for (Map<String, Object> row : table(name)) {
            String digits = text(row.get(field)).replaceAll("^.*?(\\d*)$", "$1");
            last = digits.isEmpty() ? last : Math.max(last, Long.parseLong(digits));
        }
        sequence.put("last", String.valueOf(last));
        return sequence;
    }

    /** Removes a record; the numbers of its id and code stay given. */
    public synchronized boolean delete(String name, Map<String, Object> row) {
        sequence(name, "id");
        sequence(name, "code");
        return table(name).remove(row);
    }

    /** A field as the app reads it: "" for a missing one. */
    public static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
