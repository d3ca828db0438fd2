package io.realm;

/**
 * Stand-in for Realm's RealmQuery, written for this project: a query over every stored object of
 * one class, with no conditions.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Fresh copies of the stored objects of the class, in insertion order. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.readAll(clazz));
    }
}
