// Stand-in for the app's server (not the real server): the shared data store. Every data/<name>.json
// holding an array becomes table <name> (rows are JSON objects); one holding an object becomes
// document <name>. Everything is kept in memory and changed by what the app sends; the files are
// only the seed. A new area adds its data/<area>.json and reads store.table("<area>").
package server.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class DataStore {
    private final File dir;
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, JSONObject> docs = new HashMap<>();

    public DataStore(File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory()) {
            throw new IOException("data folder not found: " + dir.getAbsolutePath());
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isFile() || !f.getName().endsWith(".json")) {
                continue;
            }
            String name = f.getName().substring(0, f.getName().length() - ".json".length());
            Object parsed = JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (parsed instanceof JSONArray) {
                Table table = table(name);
                for (Object row : (JSONArray) parsed) {
                    if (row instanceof JSONObject) {
                        table.add((JSONObject) row);
                    }
                }
            } else if (parsed instanceof JSONObject) {
                docs.put(name, (JSONObject) parsed);
            }
        }
    }

    public File dir() {
        return dir;
    }

    /** The table of that name (an empty one when there was no seed file). */
    public synchronized Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table(name);
            tables.put(name, t);
        }
        return t;
    }

    /** The document of that name (an empty one when there was no seed file). */
    public synchronized JSONObject doc(String name) {
        JSONObject d = docs.get(name);
        if (d == null) {
            d = new JSONObject();
            docs.put(name, d);
        }
        return d;
    }

    /** Bytes of a seed file below the data folder (null when missing or outside it). */
    public byte[] readFile(String relativePath) throws IOException {
        File f = new File(dir, relativePath);
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }
}
