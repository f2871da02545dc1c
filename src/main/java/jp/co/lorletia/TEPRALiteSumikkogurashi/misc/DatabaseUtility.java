/*
 * Wraps the app's Realm tables in static helpers for counting rows, serialising whole tables to
 * JSON, and deleting tables or the oldest history entry. Methods that take no Realm argument open
 * the default instance themselves and close it through try-with-resources. The delete methods
 * among them pass a numeric code to DatabaseTransactionDispatcher and run it in
 * executeTransaction. The public executeDelete methods instead take a Realm and forward to a
 * private operation. They must therefore run inside a write transaction the caller already holds,
 * as Realm requires for deletes.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Emoji;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Frame;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Part;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;

import org.jetbrains.annotations.NotNull;

public class DatabaseUtility {
    /**
     * Removes one HistoryFile, the one with the earliest updatedDate, together with the
     * HistoryImageObject rows that carry its ID; the caller's write transaction must already be
     * open.
     */
    public static void executeDeleteOldHistoryFile(@NotNull Realm realm) {
        DatabaseUtility.deleteOldHistoryFileOperation(realm);
    }

    public static void executeDeleteHisImgTable(@NotNull Realm realm) {
        DatabaseUtility.deleteHisImgTableOperation(realm);
    }

    /**
     * Builds a JSON array whose elements are strings, each holding the JSON of one
     * HistoryImageObject; two rows give something like ["{...}","{...}"], and an empty table gives
     * [].
     */
    public static String backupHisImageTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            ArrayList<String> backupHistoryImgTable = new ArrayList<>();
            RealmResults<HistoryImageObject> histories = realm.where(HistoryImageObject.class).findAll();
            for (HistoryImageObject history : histories) {
                // Values are read through the realmGet$ accessors into a new unmanaged object, so
                // Gson serialises plain field values rather than the managed row.
                HistoryImageObject temp = new HistoryImageObject();
                temp.realmSet$historyFileID(history.realmGet$historyFileID());
                temp.realmSet$imageID(history.realmGet$imageID());
                temp.realmSet$data(history.realmGet$data());
                backupHistoryImgTable.add(new Gson().toJson(temp));
            }
            // Serialising the list of strings encodes each element a second time, so a reader must
            // parse the outer array and then parse each string again.
            return new Gson().toJson(backupHistoryImgTable);
        }
    }

    public static String backupHisTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            ArrayList<String> backupHistoryTable = new ArrayList<>();
            // Rows are written newest first by updatedDate; sort returns a new sorted result and
            // leaves the stored order unchanged.
            RealmResults<HistoryFile> histories = realm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
            for (HistoryFile history : histories) {
                // Copied field by field for the same reason as in backupHisImageTable, so a field
                // added to HistoryFile is left out of backups until it is also copied here.
                HistoryFile temp = new HistoryFile();
                temp.realmSet$historyFileID(history.realmGet$historyFileID());
                temp.realmSet$tapeName(history.realmGet$tapeName());
                temp.realmSet$description(history.realmGet$description());
                temp.realmSet$updatedDate(history.realmGet$updatedDate());
                temp.realmSet$thumbnailData(history.realmGet$thumbnailData());
                temp.realmSet$jsonData(history.realmGet$jsonData());
                temp.realmSet$viewIndex(history.realmGet$viewIndex());
                backupHistoryTable.add(new Gson().toJson(temp));
            }
            return new Gson().toJson(backupHistoryTable);
        }
    }

    public static String backupSavedImageTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            ArrayList<String> backupSavedImgTable = new ArrayList<>();
            RealmResults<SavedImageObject> histories = realm.where(SavedImageObject.class).findAll();
            for (SavedImageObject history : histories) {
                // Same copy-then-serialise scheme as backupHisImageTable, keyed by savedImageID
                // instead of historyFileID.
                SavedImageObject temp = new SavedImageObject();
                temp.realmSet$savedImageID(history.realmGet$savedImageID());
                temp.realmSet$imageID(history.realmGet$imageID());
                temp.realmSet$data(history.realmGet$data());
                backupSavedImgTable.add(new Gson().toJson(temp));
            }
            return new Gson().toJson(backupSavedImgTable);
        }
    }

    public static String backupSavedTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            ArrayList<String> backupSavedTable = new ArrayList<>();
            // Newest first by updatedDate, with the same field-by-field copy as backupHisTable.
            RealmResults<SavedFile> histories = realm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
            for (SavedFile history : histories) {
                SavedFile temp = new SavedFile();
                temp.realmSet$savedFileID(history.realmGet$savedFileID());
                temp.realmSet$tapeName(history.realmGet$tapeName());
                temp.realmSet$description(history.realmGet$description());
                temp.realmSet$updatedDate(history.realmGet$updatedDate());
                temp.realmSet$thumbnailData(history.realmGet$thumbnailData());
                temp.realmSet$jsonData(history.realmGet$jsonData());
                temp.realmSet$viewIndex(history.realmGet$viewIndex());
                backupSavedTable.add(new Gson().toJson(temp));
            }
            return new Gson().toJson(backupSavedTable);
        }
    }

    public static void executeDeleteHisFileTable(@NotNull Realm realm) {
        DatabaseUtility.deleteHisFileTableOperation(realm);
    }

    /**
     * The returned size is computed before try-with-resources closes the instance, so no managed
     * result escapes the closed Realm.
     */
    public static int countHistoryFile() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(HistoryFile.class).findAll().size();
        }
    }

    public static int countSavedFiles() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(SavedFile.class).findAll().size();
        }
    }

    public static int countTemplate() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(TemplateNew.class).findAll().size();
        }
    }

    public static void executeDeleteTemplateTableNew(@NotNull Realm realm) {
        DatabaseUtility.deleteTemplateTableNEWOperation(realm);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteHisFileTableOperation(@NotNull Realm realm) {
        // Clears every HistoryFile row but leaves HistoryImageObject rows in place; those are
        // removed separately by the image-table delete.
        realm.delete(HistoryFile.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteHisImgTableOperation(@NotNull Realm realm) {
        realm.delete(HistoryImageObject.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteOldHistoryFileOperation(@NotNull Realm realm) {
        // Sort history files by updatedDate and take the first one
        RealmQuery<HistoryFile> sortedQuery = realm.where(HistoryFile.class);
        // RealmQuery.sort changes this query in place and returns it, so ignoring the return value
        // still works; ascending order makes findFirst return the oldest entry.
        sortedQuery.sort("updatedDate", Sort.ASCENDING);
        HistoryFile file = sortedQuery.findFirst();
        // On an empty table findFirst returns null and nothing is deleted.
        if (file != null) {
            // The ID is read before deleteFromRealm because a deleted object is no longer valid
            // and its accessors throw.
            String historyFileID = file.realmGet$historyFileID();
            file.deleteFromRealm();

            // Images are matched by the deleted file's ID; when none match, the loop does nothing.
            RealmQuery<HistoryImageObject> query = realm.where(HistoryImageObject.class);
            query.equalTo("historyFileID", historyFileID);
            RealmResults<HistoryImageObject> historyFileIDs = query.findAll();
            for (HistoryImageObject img : historyFileIDs) {
                img.deleteFromRealm();
            }
        }
    }

    public static void deleteHisFileTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Runs DatabaseTransactionDispatcher with code 3 as one synchronous write transaction;
            // if it throws, executeTransaction cancels the transaction and rethrows, and the
            // instance is still closed.
            realm.executeTransaction(new DatabaseTransactionDispatcher(3));
        }
    }

    public static void deleteHisImgTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same pattern as deleteHisFileTable, with code 1.
            realm.executeTransaction(new DatabaseTransactionDispatcher(1));
        }
    }

    public static void deleteOldHistoryFile() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same pattern as deleteHisFileTable, with code 5.
            realm.executeTransaction(new DatabaseTransactionDispatcher(5));
        }
    }

    public static void deletePartEmojiTemplateIMG() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same pattern as deleteHisFileTable, with code 6.
            realm.executeTransaction(new DatabaseTransactionDispatcher(6));
        }
    }

    /**
     * Delete entire saved file table
     */
    public static void deleteSavedFileTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same pattern as deleteHisFileTable, with code 0.
            realm.executeTransaction(new DatabaseTransactionDispatcher(0));
        }
    }

    public static void deleteSavedImageTable() {
        try (
            Realm realm = Realm.getDefaultInstance();
        ) {
            // Same pattern as deleteHisFileTable, with code 4.
            realm.executeTransaction(new DatabaseTransactionDispatcher(4));
        }
    }

    public static void deleteTemplateTableNEW() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same pattern as deleteHisFileTable, with code 2.
            realm.executeTransaction(new DatabaseTransactionDispatcher(2));
        }
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteSavedFileTableOperation(@NotNull Realm realm) {
        realm.delete(SavedFile.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteSavedImageTableOperation(@NotNull Realm realm) {
        realm.delete(SavedImageObject.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteTemplateTableNEWOperation(@NotNull Realm realm) {
        realm.delete(TemplateNew.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deletePartEmojiTemplateIMGOperation(@NotNull Realm realm) {
        // Clears all five tables that RealmImporter fills from raw resources, including
        // TemplateNew, which deleteTemplateTableNEWOperation also clears on its own.
        realm.delete(Part.class);
        realm.delete(Emoji.class);
        realm.delete(Image.class);
        realm.delete(TemplateNew.class);
        realm.delete(Frame.class);
    }

    public static void executeDeleteSavedImageTable(@NotNull Realm realm) {
        // Like every executeDelete method, this does no transaction handling of its own and relies
        // on the caller's open write transaction.
        DatabaseUtility.deleteSavedImageTableOperation(realm);
    }

    public static void executeDeleteSavedFileTable(@NotNull Realm realm) {
        DatabaseUtility.deleteSavedFileTableOperation(realm);
    }

    public static void executeDeletePartEmojiTemplateImg(@NotNull Realm realm) {
        DatabaseUtility.deletePartEmojiTemplateIMGOperation(realm);
    }

    public static boolean isMaxHistoryFile() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The cap is inclusive: 100 rows returns true, while 99 returns false.
            return realm.where(HistoryFile.class).findAll().size() >= 100;
        }
    }

    public static boolean isMaxSavedFile() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Same inclusive cap of 100 as isMaxHistoryFile, counted over SavedFile rows.
            return realm.where(SavedFile.class).findAll().size() >= 100;
        }
    }
}
