package io.talrevex.ezcooln.db;

import android.content.Context;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Reads and writes all stored objects of one class in the default Realm.
 */
public class SimpleRealmManager<T extends RealmObject> {

    private final Class<T> clazz;

    public SimpleRealmManager(Context context, Class<T> clazz) {
        Realm.init(context);
        this.clazz = clazz;
    }

    public List<T> selectList() {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(realm.where(clazz).findAll());
        } finally {
            realm.close();
        }
    }

    public void insert(final List<T> list, RealmManagerCallback realmManagerCallback) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(list);
                }
            });
        } finally {
            realm.close();
        }
        realmManagerCallback.callback();
    }

    public void deleteAll(RealmManagerCallback realmManagerCallback) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(clazz);
                }
            });
        } finally {
            realm.close();
        }
        realmManagerCallback.callback();
    }
}
