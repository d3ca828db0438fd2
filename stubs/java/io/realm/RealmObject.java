package io.realm;

/**
 * Stand-in for Realm's RealmObject, written for this project: the base class of the stored model
 * classes. The Realm stand-in copies their fields by reflection; this class adds nothing.
 */
public abstract class RealmObject {
}
