/*
 * Keeps the stub server's records in memory as named tables of string maps, read from the
 * directory's seed.txt at construction and changed in place afterwards, with uploaded bytes kept
 * apart under the path they are served by. Lookups build on each other (all, then where, then
 * first, then get), and add derives each new ID from the table's current contents. Nothing here
 * locks; StubServer calls it only while holding the store's monitor.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stub server's data: tables of string records, loaded from seed.txt and changed by every write. */
final class Store {
	final File dir;
	final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();

	Store(File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "seed.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			// Fields split on runs of tabs or on two or more spaces, so a single space stays
			// inside a value; the first field names the table, e.g. "user  ID=1  NAME=a b" adds
			// {ID=1, NAME=a b} to user.
			String[] f = line.split("\t+| {2,}");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int e = f[i].indexOf('=');
				r.put(f[i].substring(0, e), f[i].substring(e + 1));
			}
			all(f[0]).add(r);
		}
	}

	List<Map<String, String>> all(String table) {
		List<Map<String, String>> l = tables.get(table);
		// An unknown table name is created empty and kept.
		if (l == null) tables.put(table, l = new ArrayList<>());
		return l;
	}

	List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> l = new ArrayList<>();
		// A null value matches nothing; the list is new but holds the stored maps themselves, so a
		// put on a returned record changes the store.
		for (Map<String, String> r : all(table)) if (value != null && value.equals(r.get(key))) l.add(r);
		return l;
	}

	Map<String, String> first(String table, String key, String value) {
		List<Map<String, String>> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	Map<String, String> get(String table, String id) {
		return first(table, "ID", id);
	}

	/** Appends a record with the given key/value pairs and, if it has none, the next free numeric ID. */
	Map<String, String> add(String table, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		int max = 0;
		for (Map<String, String> o : all(table)) {
			String id = o.get("ID");
			// Non-numeric IDs are skipped: IDs 1, 3 and x give 4, an empty table gives 1; an "ID"
			// pair in kv then replaces this value.
			if (id != null && id.matches("\\d+")) max = Math.max(max, Integer.parseInt(id));
		}
		r.put("ID", String.valueOf(max + 1));
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		all(table).add(r);
		return r;
	}
}
