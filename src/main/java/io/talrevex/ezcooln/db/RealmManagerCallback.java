package io.talrevex.ezcooln.db;

/**
 * Called when a SimpleRealmManager write has finished.
 */
public interface RealmManagerCallback {
    void callback();
}
