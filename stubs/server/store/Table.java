// Stand-in for the app's server (not the real server): one table of the data store, rows are
// JSON objects (seeded from data/<name>.json, then changed in memory by what the app sends).
package server.store;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Table {
    private final String name;
    private final List<JSONObject> rows = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public synchronized void add(JSONObject row) {
        rows.add(row);
    }

    public synchronized boolean remove(JSONObject row) {
        return rows.remove(row);
    }

    public synchronized List<JSONObject> all() {
        return new ArrayList<>(rows);
    }

    /** First row whose field equals value (compared as strings, so 10001 matches "10001"). */
    public synchronized JSONObject find(String field, Object value) {
        if (value == null) {
            return null;
        }
        String v = String.valueOf(value);
        for (JSONObject row : rows) {
            Object f = row.get(field);
            if (f != null && String.valueOf(f).equals(v)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> findAll(String field, Object value) {
        List<JSONObject> list = new ArrayList<>();
        String v = String.valueOf(value);
        for (JSONObject row : rows) {
            Object f = row.get(field);
            if (f != null && String.valueOf(f).equals(v)) {
                list.add(row);
            }
        }
        return list;
    }

    /** One more than the largest numeric value of field (at least start). */
    public synchronized long nextId(String field, long start) {
        long max = start - 1;
        for (JSONObject row : rows) {
            Object f = row.get(field);
            if (f instanceof Number) {
                max = Math.max(max, ((Number) f).longValue());
            } else if (f != null) {
                try {
                    max = Math.max(max, Long.parseLong(String.valueOf(f)));
                } catch (NumberFormatException ignored) {
                    // not numeric
                }
            }
        }
        return max + 1;
    }
}
