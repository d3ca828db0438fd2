package io.talrevex.ezcooln.db;

/**
 * A stored object that names its key: the key's value as text and the field that holds it.
 */
public interface Identifiable {
    String getId();

    String getColumnName();
}
