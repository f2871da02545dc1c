/*
 * Realm model holding a historyFileID, tape name, description, thumbnail bytes, update time, view
 * index and a JSON string. Each field has exactly one realmGet$ and one realmSet$, which read or
 * write it directly on an unmanaged instance, and there are no other accessors.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm model with public fields. Use realmGet$ and realmSet$, since on a RealmObjectProxy instance
 * those overrides carry the values.
 */
public class HistoryFile extends RealmObject {
    public String historyFileID;
    public String tapeName;
    public String description;
    /**
     * The array is stored and returned by reference, so mutating it after realmSet$ also changes
     * what realmGet$ returns on an unmanaged object.
     */
    public byte[] thumbnailData;
    /**
     * A Date is mutable and is held by reference in the same way.
     */
    public Date updatedDate;
    public int viewIndex;
    /**
     * jsonData is an opaque String here; this class neither parses nor checks it.
     */
    public String jsonData;

    public String realmGet$description() {
        return description;
    }

    public String realmGet$historyFileID() {
        return historyFileID;
    }

    public String realmGet$jsonData() {
        return jsonData;
    }

    public String realmGet$tapeName() {
        return tapeName;
    }

    public byte[] realmGet$thumbnailData() {
        return thumbnailData;
    }

    public Date realmGet$updatedDate() {
        return updatedDate;
    }

    public int realmGet$viewIndex() {
        return viewIndex;
    }

    public void realmSet$description(String value) {
        this.description = value;
    }

    public void realmSet$historyFileID(String value) {
        this.historyFileID = value;
    }

    public void realmSet$jsonData(String value) {
        this.jsonData = value;
    }

    public void realmSet$tapeName(String value) {
        this.tapeName = value;
    }

    public void realmSet$thumbnailData(byte[] value) {
        this.thumbnailData = value;
    }

    public void realmSet$updatedDate(Date value) {
        this.updatedDate = value;
    }

    public void realmSet$viewIndex(int value) {
        this.viewIndex = value;
    }

    /**
     * Only a RealmObjectProxy instance gets an object context. One built with new stays unmanaged.
     */
    public HistoryFile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
