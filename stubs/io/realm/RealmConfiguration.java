// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm cannot run on the JVM); the
// in-memory store needs no settings.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
