package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database, written for this project. It keeps the objects of each class,
 * keyed by the class's @PrimaryKey field, in insertion order, in a text file in the app's files
 * directory: one object per line, tab-separated, holding the class name, the key and name=value
 * for each non-null String or int field. Reads go to the file; changes are made inside
 * executeTransaction, which writes the file once at its end.
 */
public class Realm {

    private static final String FILE_NAME = "default.realm.txt";
    private static File file;

    // class name -> key -> field name -> value, as the running transaction changes it
    private Map<String, Map<String, Map<String, String>>> transactionData;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction on the stored data and saves it if the transaction returns normally. */
    public void executeTransaction(Transaction transaction) {
        transactionData = load();
        transaction.execute(this);
        save(transactionData);
    }

    /** Stores each object, replacing a stored object of its class with the same key. */
    public void insertOrUpdate(Collection<?> objects) {
        for (Object object : objects) {
            Map<String, String> fields = new LinkedHashMap<>();
            String key = null;
            try {
                for (Field field : storedFields(object.getClass())) {
                    Object value = field.get(object);
                    if (value != null) {
                        fields.put(field.getName(), String.valueOf(value));
                    }
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        key = String.valueOf(value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String name = object.getClass().getName();
            if (!transactionData.containsKey(name)) {
                transactionData.put(name, new LinkedHashMap<String, Map<String, String>>());
            }
            transactionData.get(name).put(key, fields);
        }
    }

    /** Removes every stored object of the class. */
    public void delete(Class<?> clazz) {
        transactionData.remove(clazz.getName());
    }

    /** Detached copies of the objects; the stand-in's objects are never tied to a Realm. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(object);
        }
        return copies;
    }

    /** Nothing to release: each call reads or writes the file itself. */
    public void close() {
    }

    <E> List<E> readAll(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        Map<String, Map<String, String>> table = load().get(clazz.getName());
        if (table == null) {
            return result;
        }
        try {
            for (Map<String, String> fields : table.values()) {
                E object = clazz.getConstructor().newInstance();
                for (Field field : storedFields(clazz)) {
                    String value = fields.get(field.getName());
                    if (value != null) {
                        field.set(object, field.getType() == int.class ? Integer.valueOf(value) : value);
                    }
                }
                result.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType() == int.class || field.getType() == String.class) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Map<String, Map<String, Map<String, String>>> load() {
        Map<String, Map<String, Map<String, String>>> data = new LinkedHashMap<>();
        if (!file.exists()) {
            return data;
        }
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                Map<String, String> fields = new LinkedHashMap<>();
                for (int i = 2; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    fields.put(parts[i].substring(0, eq), unescape(parts[i].substring(eq + 1)));
                }
                if (!data.containsKey(parts[0])) {
                    data.put(parts[0], new LinkedHashMap<String, Map<String, String>>());
                }
                data.get(parts[0]).put(unescape(parts[1]), fields);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return data;
    }

    private static void save(Map<String, Map<String, Map<String, String>>> data) {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp),
                StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Map<String, Map<String, String>>> table : data.entrySet()) {
                for (Map.Entry<String, Map<String, String>> row : table.getValue().entrySet()) {
                    out.write(table.getKey() + "\t" + escape(row.getKey()));
                    for (Map.Entry<String, String> field : row.getValue().entrySet()) {
                        out.write("\t" + field.getKey() + "=" + escape(field.getValue()));
                    }
                    out.write("\n");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("Cannot replace " + file);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
