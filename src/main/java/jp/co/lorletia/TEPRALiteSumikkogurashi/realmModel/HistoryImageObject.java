/*
 * Realm model tying a byte array to two String IDs, historyFileID and imageID. Each field has one
 * realmGet$ and one realmSet$ that read or write it directly, and callers should use those rather
 * than the public fields so that a RealmObjectProxy override is honoured.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class HistoryImageObject extends RealmObject {
    public String historyFileID;
    public String imageID;
    public byte[] data;

    public byte[] realmGet$data() {
        return data;
    }

    public String realmGet$historyFileID() {
        return historyFileID;
    }

    public String realmGet$imageID() {
        return imageID;
    }

    public void realmSet$data(byte[] value) {
        this.data = value;
    }

    public void realmSet$historyFileID(String value) {
        this.historyFileID = value;
    }

    public void realmSet$imageID(String value) {
        this.imageID = value;
    }

    /**
     * Context is injected only for a RealmObjectProxy instance. Plain construction leaves the object
     * unmanaged.
     */
    public HistoryImageObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
