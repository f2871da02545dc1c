package jp.co.lorletia.TEPRALiteSumikkogurashi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.karumi.dexter.DexterActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.lorletia.TEPRALiteSumikkogurashi.app.BleStatusClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import printer.LabelPrinter;

/** The device around the app under Robolectric: what a user grants and turns on, and the bound BLE service. */
public class AppHarness {
    /** The label printer stand-in near the device of the last start. */
    public static LabelPrinter printer;

    public static ActivityController<MainActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        return start(intent, true);
    }

    public static ActivityController<MainActivity> start(Intent intent, boolean printerOn) {
        Application app = RuntimeEnvironment.getApplication();
        forgetFileProviderRoots();
        ShadowApplication device = shadowOf(app);
        device.grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = new LabelPrinter(DefineClass.TEPRA_NAMES[0]);
        if (printerOn) {
            printer.powerOn();
        }
        // A new process knows no printer yet and no subscriber; this JVM keeps the app's statics from test to
        // test, and the apps of earlier tests would answer the new one's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        BleStatusClass ble = BleStatusClass.getInstance();
        ble.setBLEConnected(false);
        ble.setScanningStat(false);
        ble.setWaitingToPrint(false);
        BluetoothLowEnergyService service = Robolectric.setupService(BluetoothLowEnergyService.class);
        device.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLowEnergyService.class),
                new ComponentName(app, BluetoothLowEnergyService.class), service.onBind(null));
        intent.setClass(app, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(2000);
        // Dexter asks through its own transparent activity, which Android would start.
        Intent next = device.getNextStartedActivity();
        if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            idle(500);
        }
        return controller;
    }

    /** FileProvider keeps the roots of the first test's files folder in a static; each test has its own. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A gallery app answering the app's pick request with a picture put in MediaStore; Glide shows it on its own threads. */
    public static void pickFromGallery(MainActivity activity, Bitmap picture) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.libTab).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        awaitPicture(activity);
    }

    public static void awaitPicture(MainActivity activity) throws InterruptedException {
        ImageView shown = activity.findViewById(R.id.editImg);
        for (int i = 0; i < 3000 && shown.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(1);
        }
        idle(1000);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles until done holds (at most 30 s of looper time), letting the app's background tasks run meanwhile:
     * the looper's clock moves no faster than the real one, so a slow machine sees the same timings.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
    }
}
