/*
 * Loads bundled JSON resources or a backup file into Realm tables with createAllFromJson and times
 * each load. The public import methods that take only resources or a file open the default
 * instance, run one synchronous write transaction, close the instance and log the duration from
 * TransactionTime. Each transaction sets the end time only after createAllFromJson returns. A
 * caught exception leaves the end time unset, so the logged duration is 0. The executeImport
 * methods instead run the saved-file loads inside a transaction the caller already holds.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.content.res.Resources;
import android.util.Log;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Emoji;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Frame;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Part;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;

import org.jetbrains.annotations.NotNull;

public class RealmImporter {
    /**
     * The given instance is left open, because it is the one whose transaction is running; its
     * owner closes it after the transaction commits.
     */
    public static void executeImportSavedFileBackup(File file, @NotNull TransactionTime transactionTime, @NotNull Realm realm) {
        importSavedFileBackupOperation(file, transactionTime, realm);
    }

    /**
     * Needs an open write transaction on realm, since createAllFromJson requires one; as with the
     * backup variant, the caller closes this instance.
     */
    public static void executeImportSavedFileFromJson(@NotNull Resources resources, @NotNull TransactionTime transactionTime, @NotNull Realm realm) {
        importSavedFileFromJsonOperation(resources, transactionTime, realm);
    }

    /**
     * Each bundled-table import follows the same steps: open an instance, time the import, close
     * it once the transaction has committed, then log the duration.
     */
    public static void importEmojiFromJson(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        // Start is taken before the transaction begins, so the duration includes waiting for the
        // write lock as well as parsing.
        TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm realm) {
                InputStream inputStream = resources.openRawResource(R.raw.emoji);
                try {
                    realm.createAllFromJson(Emoji.class, inputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Closing here is valid because executeTransaction is synchronous and has already
        // committed or thrown.
        realm.close();
        // Reports 0ms when the import threw, since end was never set.
        Log.d("viewlog", "importEmojiFromJson Emoji Task completed in " + transactionTime.getDuration() + "ms");
    }

    public static void importFrameFromJson(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        // Same steps as importEmojiFromJson, loading Frame rows from R.raw.frame.
        TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm realm) {
                InputStream inputStream = resources.openRawResource(R.raw.frame);
                try {
                    realm.createAllFromJson(Frame.class, inputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();
        Log.d("viewlog", "importFrameFromJson Task completed in " + transactionTime.getDuration() + "ms");

    }

    public static void importImageFromJson(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        // Same steps as importEmojiFromJson, loading Image rows from R.raw.image.
        TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm realm) {
                InputStream inputStream = resources.openRawResource(R.raw.image);
                try {
                    realm.createAllFromJson(Image.class, inputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();

        Log.d("viewlog", "importImageFromJson Image Task completed in " + transactionTime.getDuration() + "ms");
    }

    public static void importPartFromJson(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        // Same steps as importEmojiFromJson, loading Part rows from R.raw.part.
        TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm realm) {
                InputStream inputStream = resources.openRawResource(R.raw.part);
                try {
                    realm.createAllFromJson(Part.class, inputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();

        Log.d("viewlog", "importPartFromJson Part Task completed in " + transactionTime.getDuration() + "ms");
    }

    public static void importSavedFileBackup(File file) {
        Realm realm = Realm.getDefaultInstance();
        TransactionTime time = new TransactionTime(System.currentTimeMillis());

        // RealmImportTransaction receives the file, the timer and the value 0; the work it runs is
        // decided inside that class.
        realm.executeTransaction(new RealmImportTransaction(file, time, 0));
        realm.close();
        Log.d("viewlog", "backuppp Task completed in " + time.getDuration() + "ms");

    }

    public static void importSavedFileFromJson(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        TransactionTime time = new TransactionTime(System.currentTimeMillis());
        // Same as importSavedFileBackup, but passes resources and the value 1 to
        // RealmImportTransaction.
        realm.executeTransaction(new RealmImportTransaction(resources, time, 1));
        realm.close();
        Log.d("viewlog", "importSavedFileFromJson Task completed in " + time.getDuration() + "ms");
    }

    public static void importTemplateFromJsonNEW(Resources resources) {
        Realm realm = Realm.getDefaultInstance();
        // Same steps as importEmojiFromJson, loading TemplateNew rows from R.raw.templatenew.
        TransactionTime transactionTime = new TransactionTime(System.currentTimeMillis());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NotNull Realm realm) {
                InputStream inputStream = resources.openRawResource(R.raw.templatenew);
                try {
                    realm.createAllFromJson(TemplateNew.class, inputStream);
                    transactionTime.setEnd(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        realm.close();

        Log.d("viewlog", "importImageFromJson Image Task completed in " + transactionTime.getDuration() + "ms");
    }

    /**
     * The instance passed in is closed by the caller, after its transaction commits.
     */
    private static void importSavedFileBackupOperation(File file, @NotNull TransactionTime transactionTime, @NotNull Realm realm) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Rows are created from the file's JSON in the caller's transaction, and end is set
            // only when this call returns normally.
            realm.createAllFromJson(SavedFile.class, fis);
            transactionTime.setEnd(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void importSavedFileFromJsonOperation(@NotNull Resources resources, @NotNull TransactionTime transactionTime, @NotNull Realm realm) {
        // Reads the bundled R.raw.save resource rather than a file; otherwise it behaves the same
        // as importSavedFileBackupOperation.
        InputStream inputStream = resources.openRawResource(R.raw.save);
        try {
            realm.createAllFromJson(SavedFile.class, inputStream);
            transactionTime.setEnd(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
