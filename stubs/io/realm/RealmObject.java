// Stand-in for Realm Java's io.realm.RealmObject (Realm cannot run on the JVM): models delete
// themselves from the in-memory store.
package io.realm;

public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
