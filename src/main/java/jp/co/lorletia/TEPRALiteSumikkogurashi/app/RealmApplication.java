package jp.co.lorletia.TEPRALiteSumikkogurashi.app;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the database and the application context before any activity or static initialiser
 * needs them.
 */
public class RealmApplication extends Application {
    // True while the label being edited has no shapes.
    public static boolean TAPE_IS_BLANK = true;
    // Printing always goes to the printer over BLE, so no run is treated as a simulator.
    public static final boolean IS_SIMULATOR = false;
    // Returned by CustomTool.getDefaultContext().
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        String filesDir = getFilesDir() + "/";
        DefineClass.ROOT_BACKUP_PATH = filesDir + "backup/";
        DefineClass.ROOT_BACKUP_PATH2 = filesDir + "backup2/";
        DefineClass.ROOT_RECEIVED_PATH = filesDir + "received/";
        DefineClass.ROOT_SEND_PATH = filesDir + "send/";
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }
}
