/*
 * Base activity that pads its content view by the system-bar insets and keeps Bluetooth state in
 * the BleStatusClass object returned by getInstance. Its getters and setters only forward to that
 * object. Between onStart and onStop it is registered on the default EventBus, and ScanBleEvent
 * results update the connected and scanning flags. It also implements the fragments' home and menu
 * button callbacks.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.BleStatusClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.ScanBleEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.BaseFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements BaseFrag.ProcessHomeBtnInterface {
    /**
     * Assigned in onCreate; each getter and setter dereferences it, so none of them may be called
     * before onCreate.
     */
    BleStatusClass bleStatusClass;
    /**
     * Null until a subclass assigns it; onResume checks for null before showing it.
     */
    public ImageView homeBackBtn;
    public ImageView menuBtn;

    public static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat insets) {
        return applyPaddingFromInsets(view, insets);
    }

    /**
     * Replaces the view's padding with the system-bar insets, e.g. a 24px status bar and a 48px
     * navigation bar give top 24 and bottom 48, and returns the insets unconsumed.
     */
    private static WindowInsetsCompat applyPaddingFromInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    public void changeStatBarColor() {
        Window window = getWindow();
        // setStatusBarColor takes effect only with this flag pair.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }

    public boolean getBLEConnected() {
        return this.bleStatusClass.isBLEConnected();
    }

    public boolean getBluetoothOfDevice() {
        return this.bleStatusClass.isBluetoothOn();
    }

    public boolean getIsScanFromHome() {
        return this.bleStatusClass.isScanFromHome();
    }

    public boolean getScanningStat() {
        return this.bleStatusClass.isScanningStat();
    }

    public boolean getWaitingToPrint() {
        return this.bleStatusClass.isWaitingToPrint();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Targets the android.R.id.content container, so each subclass layout is kept inside the
        // system bars.
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        BaseActivityInsetsListener insetsListener = new BaseActivityInsetsListener();
        ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsListener);
        this.bleStatusClass = BleStatusClass.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back button, if a subclass set one, is made visible again on every resume.
        ImageView imageView = this.homeBackBtn;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so the flag updates happen
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanBleEvent(ScanBleEvent scanBleEvent) {
        // Success marks BLE connected; failure logs and marks it disconnected.
        if (scanBleEvent.isSuccess()) {
            setBLEConnected(true);
        } else {
            LogUtil.LogI("not found BaseActivity");
            setBLEConnected(false);
        }
        // Scanning ends whichever way the scan turned out.
        setScanningStat(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the activity is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void setBLEConnected(boolean connected) {
        this.bleStatusClass.setBLEConnected(connected);
    }

    public void setBluetoothOfDevice(boolean bluetoothOn) {
        this.bleStatusClass.setBluetoothOn(bluetoothOn);
    }

    public void setScanFromHome(boolean scanFromHome) {
        this.bleStatusClass.setScanFromHome(scanFromHome);
    }

    public void setScanningStat(boolean scanning) {
        this.bleStatusClass.setScanningStat(scanning);
    }

    public void setWaitingToPrint(boolean waiting) {
        this.bleStatusClass.setWaitingToPrint(waiting);
    }

    @Override
    public void showHomeBtn(boolean show) {
    }

    @Override
    public void showMenuBtn(boolean show) {
        if (show) {
            // INVISIBLE keeps the button's layout space. menuBtn must be assigned before this
            // is called.
            this.menuBtn.setVisibility(View.VISIBLE);
        } else {
            this.menuBtn.setVisibility(View.INVISIBLE);
        }
    }
}
