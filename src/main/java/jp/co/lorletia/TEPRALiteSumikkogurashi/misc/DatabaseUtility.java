package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.Gson;

import io.realm.RealmQuery;
import io.realm.o0_2;
import io.realm.w_2;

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

/**
 * Static helpers over the history, saved-file and template tables. Methods without a parameter
 * open their own instance and close it when the try ends. The execute* methods work on the
 * instance they are given and never open or close one.
 */
public class DatabaseUtility {
    public static void executeDeleteOldHistoryFile(@NotNull w_2 realm) {
        DatabaseUtility.deleteOldHistoryFileOperation(realm);
    }

    public static void executeDeleteHisImgTable(@NotNull w_2 realm) {
        DatabaseUtility.deleteHisImgTableOperation(realm);
    }

    /**
     * Returns a JSON array whose elements are themselves JSON strings, one per image row, e.g.
     * ["{...}","{...}"]. An empty table gives "[]". The string is built inside the try, so every
     * row is read before the instance closes.
     */
    public static String backupHisImageTable() {
        try (w_2 realm = w_2.l()) {
            ArrayList<String> backupHistoryImgTable = new ArrayList<>();
            o0_2<HistoryImageObject> histories = realm.o(HistoryImageObject.class).c();
            for (HistoryImageObject history : histories) {
                // Values are copied into a new unmanaged object because Gson reads Java fields
                // directly, while a managed Realm object keeps its values in the database rather
                // than in those fields.
                HistoryImageObject temp = new HistoryImageObject();
                temp.realmSet$historyFileID(history.realmGet$historyFileID());
                temp.realmSet$imageID(history.realmGet$imageID());
                temp.realmSet$data(history.realmGet$data());
                backupHistoryImgTable.add(new Gson().toJson(temp));
            }
            return new Gson().toJson(backupHistoryImgTable);
        }
    }

    /**
     * Same two-level encoding as backupHisImageTable, one string per history file.
     */
    public static String backupHisTable() {
        try (w_2 realm = w_2.l()) {
            ArrayList<String> backupHistoryTable = new ArrayList<>();
            o0_2<HistoryFile> histories = realm.o(HistoryFile.class).c().a(2, "updatedDate");
            for (HistoryFile history : histories) {
                // Every column must be copied here by hand; a field left out is missing from the
                // backup.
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

    /**
     * Same two-level encoding, one string per saved image row.
     */
    public static String backupSavedImageTable() {
        try (w_2 realm = w_2.l()) {
            ArrayList<String> backupSavedImgTable = new ArrayList<>();
            o0_2<SavedImageObject> histories = realm.o(SavedImageObject.class).c();
            for (SavedImageObject history : histories) {
                SavedImageObject temp = new SavedImageObject();
                temp.realmSet$savedImageID(history.realmGet$savedImageID());
                temp.realmSet$imageID(history.realmGet$imageID());
                temp.realmSet$data(history.realmGet$data());
                backupSavedImgTable.add(new Gson().toJson(temp));
            }
            return new Gson().toJson(backupSavedImgTable);
        }
    }

    /**
     * Same two-level encoding, one string per saved file. Any new column has to be copied below as
     * well.
     */
    public static String backupSavedTable() {
        try (w_2 realm = w_2.l()) {
            ArrayList<String> backupSavedTable = new ArrayList<>();
            o0_2<SavedFile> histories = realm.o(SavedFile.class).c().a(2, "updatedDate");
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

    public static void executeDeleteHisFileTable(@NotNull w_2 realm) {
        DatabaseUtility.deleteHisFileTableOperation(realm);
    }

    /**
     * The size is taken before the try closes the instance.
     */
    public static int countHistoryFile() {
        try (w_2 realm = w_2.l()) {
            return realm.o(HistoryFile.class).c().size();
        }
    }

    public static int countSavedFiles() {
        try (w_2 realm = w_2.l()) {
            return realm.o(SavedFile.class).c().size();
        }
    }

    public static int countTemplate() {
        try (w_2 realm = w_2.l()) {
            return realm.o(TemplateNew.class).c().size();
        }
    }

    public static void executeDeleteTemplateTableNew(@NotNull w_2 realm) {
        DatabaseUtility.deleteTemplateTableNEWOperation(realm);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteHisFileTableOperation(@NotNull w_2 realm) {
        realm.j(HistoryFile.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteHisImgTableOperation(@NotNull w_2 realm) {
        realm.j(HistoryImageObject.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteOldHistoryFileOperation(@NotNull w_2 realm) {
        // Sort history files by updatedDate and take the first one
        RealmQuery<HistoryFile> sortedQuery = realm.o(HistoryFile.class);
        w_2 queryRealm = sortedQuery.a;
        queryRealm.b();
        String[] sortFields = {"updatedDate"};
        int[] sortOrders = {1};
        queryRealm.b();
        sortedQuery.b.f(queryRealm.k.e, sortFields, sortOrders);
        // If the table is empty, no file is found and nothing is deleted, images included.
        HistoryFile file = sortedQuery.d();
        if (file != null) {
            // The ID is read before deleteFromRealm because a deleted object can no longer be
            // read.
            String historyFileID = file.realmGet$historyFileID();
            file.deleteFromRealm();

            // The removed file's images are deleted after it, selected with the captured ID, so
            // none are left referring to a file that is gone.
            RealmQuery<HistoryImageObject> query = realm.o(HistoryImageObject.class);
            query.b("historyFileID", historyFileID);
            o0_2<HistoryImageObject> historyFileIDs = query.c();
            for (HistoryImageObject img : historyFileIDs) {
                img.deleteFromRealm();
            }
        }
    }

    /**
     * Runs through DatabaseTransactionDispatcher with code 3. Each public delete method in this
     * class passes its own code from 0 to 6.
     */
    public static void deleteHisFileTable() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(3));
        }
    }

    public static void deleteHisImgTable() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(1));
        }
    }

    public static void deleteOldHistoryFile() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(5));
        }
    }

    public static void deletePartEmojiTemplateIMG() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(6));
        }
    }

    /**
     * Delete entire saved file table
     */
    public static void deleteSavedFileTable() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(0));
        }
    }

    public static void deleteSavedImageTable() {
        try (
            w_2 realm = w_2.l();
        ) {
            realm.k(new DatabaseTransactionDispatcher(4));
        }
    }

    public static void deleteTemplateTableNEW() {
        try (w_2 realm = w_2.l()) {
            realm.k(new DatabaseTransactionDispatcher(2));
        }
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteSavedFileTableOperation(@NotNull w_2 realm) {
        realm.j(SavedFile.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteSavedImageTableOperation(@NotNull w_2 realm) {
        realm.j(SavedImageObject.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deleteTemplateTableNEWOperation(@NotNull w_2 realm) {
        realm.j(TemplateNew.class);
    }

    /**
     * Privatized realm deletion operations
     */
    private static void deletePartEmojiTemplateIMGOperation(@NotNull w_2 realm) {
        // Clears five tables in one call. TemplateNew is also cleared on its own by
        // deleteTemplateTableNEWOperation.
        realm.j(Part.class);
        realm.j(Emoji.class);
        realm.j(Image.class);
        realm.j(TemplateNew.class);
        realm.j(Frame.class);
    }

    public static void executeDeleteSavedImageTable(@NotNull w_2 realm) {
        DatabaseUtility.deleteSavedImageTableOperation(realm);
    }

    public static void executeDeleteSavedFileTable(@NotNull w_2 realm) {
        DatabaseUtility.deleteSavedFileTableOperation(realm);
    }

    public static void executeDeletePartEmojiTemplateImg(@NotNull w_2 realm) {
        DatabaseUtility.deletePartEmojiTemplateIMGOperation(realm);
    }

    /**
     * True once the table holds 100 or more files: 99 gives false, 100 gives true.
     */
    public static boolean isMaxHistoryFile() {
        try (w_2 realm = w_2.l()) {
            return realm.o(HistoryFile.class).c().size() >= 100;
        }
    }

    /**
     * Same limit of 100 as history files, counted over saved files.
     */
    public static boolean isMaxSavedFile() {
        try (w_2 realm = w_2.l()) {
            return realm.o(SavedFile.class).c().size() >= 100;
        }
    }
}
