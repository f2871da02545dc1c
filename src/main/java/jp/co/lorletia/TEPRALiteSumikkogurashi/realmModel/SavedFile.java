/*
 * Realm model holding a savedFileID, tape name, description, thumbnail bytes, update time, view
 * index and a JSON string. Each field has one realmGet$ and one realmSet$, and there are no other
 * accessors.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Same fields as HistoryFile, with savedFileID in place of historyFileID. Access them through
 * realmGet$ and realmSet$ so RealmObjectProxy overrides apply.
 */
public class SavedFile extends RealmObject {
    public String savedFileID;
    public String tapeName;
    public String description;
    /**
     * thumbnailData and updatedDate hold mutable objects by reference on an unmanaged instance, so
     * changing the array or the Date after realmSet$ also changes what realmGet$ returns.
     */
    public byte[] thumbnailData;
    public Date updatedDate;
    /**
     * viewIndex is a plain int that reads as 0 until set, and nothing here keeps it unique across
     * saved files.
     */
    public int viewIndex;
    public String jsonData;

    public String realmGet$description() {
        return description;
    }

    public String realmGet$jsonData() {
        return jsonData;
    }

    public String realmGet$savedFileID() {
        return savedFileID;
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

    public void realmSet$jsonData(String value) {
        this.jsonData = value;
    }

    public void realmSet$savedFileID(String value) {
        this.savedFileID = value;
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
     * Only a RealmObjectProxy instance gets an object context. One made with new stays unmanaged.
     */
    public SavedFile() {
        // The instanceof guard lets new SavedFile() run without a cast failure while still giving
        // a proxy its context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
