package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Stores raw bytes in data alongside two String IDs. Access them through realmGet$ and realmSet$
 * so RealmObjectProxy overrides apply.
 */
public class SavedImageObject extends RealmObject {
    public String savedImageID;
    public String imageID;
    public byte[] data;

    public byte[] realmGet$data() {
        return data;
    }

    public String realmGet$imageID() {
        return imageID;
    }

    public String realmGet$savedImageID() {
        return savedImageID;
    }

    public void realmSet$data(byte[] value) {
        this.data = value;
    }

    public void realmSet$imageID(String value) {
        this.imageID = value;
    }

    public void realmSet$savedImageID(String value) {
        this.savedImageID = value;
    }

    /**
     * Context is injected only for a RealmObjectProxy instance. Plain construction leaves it unmanaged.
     */
    public SavedImageObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
