/*
 * Stand-in backend (see StandInServer): the catalogue, one table a tab-separated file in
 * stubs/server/data (the system property "standin.data" names another folder), first line the
 * column names. Rows are read as name/value maps; rows added at run time (new users) stay in memory.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {

    public static final String DATA_PROPERTY = "standin.data";
    private final Map<String, List<Map<String, String>>> mTables = new HashMap<>();

    static Catalogue load() throws IOException {
        Catalogue catalogue = new Catalogue();
        File dir = new File(System.getProperty(DATA_PROPERTY, "stubs/server/data"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".tsv"));
        if (files == null) {
            throw new IOException("no catalogue in " + dir.getAbsolutePath());
        }
        for (File file : files) {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            String[] names = lines.get(0).split("\t", -1);
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] values = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
            catalogue.mTables.put(file.getName().substring(0, file.getName().length() - 4), rows);
        }
        return catalogue;
    }

    /** The rows of a table (empty when there is none), in file order. */
    public synchronized List<Map<String, String>> table(String name) {
        return new ArrayList<>(mTables.getOrDefault(name, Collections.emptyList()));
    }

    /** The row of a table whose "id" is id, or null. */
    public Map<String, String> row(String table, String id) {
        return row(table, "id", id);
    }

    /** The first row of a table whose column is value, or null. */
    public synchronized Map<String, String> row(String table, String column, String value) {
        for (Map<String, String> row : mTables.getOrDefault(table, Collections.emptyList())) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table whose ids are given (those that exist), in the ids' order. */
    public List<Map<String, String>> rows(String table, List<String> ids) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> row = row(table, id);
            if (row != null) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized void add(String table, Map<String, String> row) {
        mTables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
    }

    /** Rows from..from+count of a list (fewer at its end, none past it). */
    public static <T> List<T> slice(List<T> all, int from, int count) {
        if (from < 0 || count <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }
}
