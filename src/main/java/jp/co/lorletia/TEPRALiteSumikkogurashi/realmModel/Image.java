/*
 * Realm model with an int id, an int imageLink and a String name. The public getters and setters
 * forward to realmGet$ and realmSet$, which alone touch the private fields, so a RealmObjectProxy
 * subclass overriding those accessors takes over every read and write.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Image extends RealmObject {

    private int id;
    private int imageLink;
    /**
     * name is the only reference-typed field and the only one that can be null; on an unmanaged
     * Image the ints read as 0 until set.
     */
    private String name;

    /**
     * Reading via realmGet$ lets a RealmObjectProxy override supply the value.
     */
    public int getId() {
        return realmGet$id();
    }

    public int getImageLink() {
        return realmGet$imageLink();
    }

    public String getName() {
        return realmGet$name();
    }

    public int realmGet$id() {
        return id;
    }

    public int realmGet$imageLink() {
        return imageLink;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$id(int value) {
        this.id = value;
    }

    public void realmSet$imageLink(int value) {
        this.imageLink = value;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setImageLink(int imageLink) {
        realmSet$imageLink(imageLink);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Only a RealmObjectProxy instance gets an object context. An Image made with new stays unmanaged.
     */
    public Image() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
