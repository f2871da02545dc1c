// Stand-in for Realm Java's generated-proxy interface (io.realm.internal.RealmObjectProxy), which
// Realm's bytecode transformer implements; no class implements it here, as that transformer isn't run.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
