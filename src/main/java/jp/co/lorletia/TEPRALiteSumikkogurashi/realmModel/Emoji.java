package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model with public fields. Read and write through realmGet$ and realmSet$ so that overrides
 * in a RealmObjectProxy subclass take effect.
 */
public class Emoji extends RealmObject {
    public int language;
    public int id;
    public int categoryLink;
    public int viewIndex;
    public int imageLink;
    public int viewIndex_JP;

    public int realmGet$categoryLink() {
        return categoryLink;
    }

    public int realmGet$id() {
        return id;
    }

    public int realmGet$imageLink() {
        return imageLink;
    }

    public int realmGet$language() {
        return language;
    }

    public int realmGet$viewIndex() {
        return viewIndex;
    }

    public int realmGet$viewIndex_JP() {
        return viewIndex_JP;
    }

    public void realmSet$categoryLink(int value) {
        this.categoryLink = value;
    }

    public void realmSet$id(int value) {
        this.id = value;
    }

    public void realmSet$imageLink(int value) {
        this.imageLink = value;
    }

    public void realmSet$language(int value) {
        this.language = value;
    }

    public void realmSet$viewIndex(int value) {
        this.viewIndex = value;
    }

    public void realmSet$viewIndex_JP(int value) {
        this.viewIndex_JP = value;
    }

    /**
     * Only a RealmObjectProxy instance gets an object context. An Emoji made with new stays unmanaged
     * and keeps its values in its own fields.
     */
    public Emoji() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
