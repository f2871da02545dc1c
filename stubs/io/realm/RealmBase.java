// Stand-in for the models' base class, the name this code gives Realm Java's RealmObject (Realm
// cannot run on the JVM).
package io.realm;

public abstract class RealmBase extends RealmObject {
}
