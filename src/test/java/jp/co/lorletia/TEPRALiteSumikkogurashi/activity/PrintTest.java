/*
 * Drives the main activity through label printing against a simulated printer from AppHarness,
 * covering scanning, connecting, cancelling, link loss, print settings and error replies. Every
 * test first calls start, which marks the terms as accepted, launches the app with the printer on
 * or off, and types "ABC" into a new label so the print button has something to send. click and
 * the harness idle calls advance the app's queued work in fixed time steps, so each assertion sees
 * the state after pending callbacks and timers have run. Results are read back from the simulated
 * printer's recorded copies, densities and cancels, from on-screen text, and from the Realm
 * history table.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import io.realm.Realm;
import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import printer.LabelPrinter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {
    /**
     * Set by start; each test opens its own activity and printer.
     */
    MainActivity activity;
    LabelPrinter printer;

    /** Starts the app (terms accepted before) and opens the editor with the label "ABC". */
    void start(boolean printerOn) {
        // A stored true for "chinese_policy" is what accepting the terms dialog writes (see
        // StartTest), so the app opens straight to the top screen without that dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("chinese_policy", true).commit();
        // Cleared to a placeholder so connectFromTheMenu can tell that a real connection wrote the
        // firmware string.
        DefineClass.FW_VER = "x";
        activity = AppHarness.start(new Intent(Intent.ACTION_MAIN), printerOn).get();
        printer = AppHarness.printer;
        // New label, then the text area, then type and confirm; after these steps the editor holds
        // one text shape.
        click(R.id.newView1);
        click(R.id.bigTouchArea);
        ((EditText) activity.findViewById(R.id.mainEditText)).setText("ABC");
        click(R.id.confirm_input);
    }

    /**
     * Each tap is followed by 500 ms of idle time so the UI work it posts has finished before the
     * next step.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle(500);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectFromTheMenu() {
        start(false);
        // With the printer off, this waits long enough for the scan started at launch to give up
        // before the menu is used.
        AppHarness.idle(16000);
        click(R.id.menu_btn);
        click(R.id.settingBLEScan);
        // The menu scan also finds nothing, so its timeout dialog is the latest one shown.
        AppHarness.idle(16000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.info_timeout_menu), message.getText().toString());
        printer.powerOn();
        click(R.id.settingBLEScan);
        AppHarness.idle(2000);
        assertEquals(activity.getString(R.string.connected), text(R.id.statusTitle));
        // The placeholder set in start has been replaced by the version the printer reported on
        // connecting.
        assertEquals("FW: 1.0.4", DefineClass.FW_VER);
    }

    @Test
    public void aConnectEndingInAnErrorLetsTheNextScanConnect() {
        start(false);
        // The printer is set to end its connection with this status code, so the first connect
        // after power-on fails.
        printer.failStatus = 0x85; // GATT ERROR
        printer.powerOn();
        AppHarness.idle(1000);
        // the user turns Bluetooth off and on, then scans from the menu
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            AppHarness.idle(100);
        }
        click(R.id.menu_btn);
        // After a failed connect and a Bluetooth off/on cycle, the scan entry must still be
        // tappable for the user to retry.
        assertTrue(activity.findViewById(R.id.settingBLEScan).isEnabled());
        click(R.id.settingBLEScan);
        AppHarness.idle(2000);
        assertEquals(activity.getString(R.string.connected), text(R.id.statusTitle));
    }

    @Test
    public void printScansForThePrinterThenPrintsTheLabel() throws Exception {
        start(false);
        // The printer is off at launch, so the first scan times out and the print button must
        // start a new scan on its own.
        AppHarness.idle(16000);
        printer.powerOn();
        click(R.id.toolIconID8);
        // Printing is done when the popup has closed and one history row has been saved; waiting
        // for both avoids reading the count label mid-job.
        AppHarness.idleUntil(() -> activity.print_popup_wrapper.getVisibility() == View.GONE && history() == 1);
        assertEquals(1, printer.copies.size());
        assertTrue(hasInk(printer.copies.get(0)));
        assertEquals("1/1", text(R.id.countLabel));
        assertEquals(1, history());
    }

    @Test
    public void cancelStopsTheJobAndPrintingWorksAgain() throws Exception {
        start(true);
        click(R.id.toolIconID8);
        // Cancel only once some progress shows, so the job is under way when it is stopped.
        AppHarness.idleUntil(() -> activity.progressBarPrint.getProgress() > 0);
        click(R.id.printCancelBtn);
        AppHarness.idle(4000);
        // Exactly one cancel reached the printer and no copy finished; printing again must still
        // succeed afterwards.
        assertEquals(1, printer.cancels);
        assertEquals(0, printer.copies.size());
        click(R.id.toolIconID8);
        AppHarness.idleUntil(() -> printer.copies.size() == 1);
        assertEquals(1, printer.copies.size());
    }

    @Test
    public void sendingGivesUpTheWriteOnceThePrinterIsLost() throws Exception {
        start(true);
        click(R.id.toolIconID8);
        AppHarness.idleUntil(() -> activity.progressBarPrint.getProgress() > 0);
        // The printer goes out of reach: its link reports the loss and takes no more writes.
        BluetoothGatt gatt = ReflectionHelpers.getField(printer, "gatt");
        ShadowBluetoothGatt link = Shadow.extract(gatt);
        BluetoothGattCallback callback = link.getGattCallback();
        // With the callback detached, the link no longer reports anything to the app; the saved
        // callback is then used to report the loss by hand.
        link.setGattCallback(null);
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // The next packet is sent on a thread of its own, so a send that never ends fails here.
        Thread send = new Thread(activity::sendDataToFW);
        // A daemon thread cannot keep the test JVM running if the send never returns.
        send.setDaemon(true);
        send.start();
        // Waits at most 10 seconds; if the thread is still alive after that, the send is treated
        // as hung.
        send.join(10000);
        assertFalse(send.isAlive());
    }

    @Test
    public void printSettingsAreUsedByTheNextPrint() throws Exception {
        start(true);
        click(R.id.menu_btn);
        click(R.id.settingRelative);
        // Fixed mode with a typed length of 50 mm, two copies and the first density option; the
        // ruler must then show 50mm.
        click(R.id.fixedMode);
        click(R.id.tapeLenghtMM);
        ((EditText) activity.findViewById(R.id.editTextMm)).setText("50");
        click(R.id.OkMmBtn);
        click(R.id.copy2);
        click(R.id.density1);
        click(R.id.backFragmentBtn);
        click(R.id.menu_btn);
        assertEquals("50mm", text(R.id.ruler));
        click(R.id.toolIconID8);
        AppHarness.idleUntil(() -> printer.copies.size() == 2);
        // One density entry per copy, so two copies give two entries, each holding the value the
        // first density option sends.
        assertEquals(Arrays.asList((byte) -1, (byte) -1), printer.densities);
        assertEquals("2/2", text(R.id.countLabel));
        // the picture is the white part of the 50 mm tape, less its 5 mm head and tail
        assertEquals(40, CustomTool.convertPxToDpToMm(printer.copies.get(0).length / 8), 2);
    }

    @Test
    public void fixedModeTappedAgainKeepsTheTypedLength() {
        start(true);
        click(R.id.menu_btn);
        click(R.id.settingRelative);
        click(R.id.fixedMode);
        click(R.id.tapeLenghtMM);
        ((EditText) activity.findViewById(R.id.editTextMm)).setText("150");
        click(R.id.OkMmBtn);
        // Tapping fixed mode while it is already on must not reset the typed 150 mm, either on
        // screen or in the stored "mm" value.
        click(R.id.fixedMode);
        assertEquals("150mm", text(R.id.tapeLenghtMM));
        assertEquals(150, RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).getInt("mm", 0));
        // back in fixed mode after auto, the length shown is the one stored
        click(R.id.autoMode);
        click(R.id.fixedMode);
        String shown = text(R.id.tapeLenghtMM);
        click(R.id.backFragmentBtn);
        click(R.id.menu_btn);
        assertEquals(shown, text(R.id.ruler));
    }

    @Test
    public void printerErrorRepliesShowTheirMessages() throws Exception {
        start(true);
        // The printer answers the print request with a low-battery reply, which the app shows as a
        // toast.
        printer.batteryLow = true;
        click(R.id.toolIconID8);
        AppHarness.idleUntil(() -> "Low battery".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Low battery", ShadowToast.getTextOfLatestToast());
        // A printer reply is fed in directly as a DATA_AVAILABLE broadcast; the test expects it to
        // close the print popup and show the overheating dialog.
        activity.sendBroadcast(new Intent(BluetoothLowEnergyService.DATA_AVAILABLE)
                .putExtra("BROADCAST_DATA_HEADER", "tepra.receive").putExtra("READ_DATA_CONTENT", "F1 5E 22 "));
        AppHarness.idle(100);
        assertEquals(View.GONE, activity.print_popup_wrapper.getVisibility());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.heat_hot), message.getText().toString());
    }

    /**
     * Counts every saved print in the default Realm; printScansForThePrinterThenPrintsTheLabel
     * expects exactly one after a print.
     */
    static int history() {
        return Realm.getDefaultInstance().where(HistoryFile.class).findAll().size();
    }

    /**
     * True as soon as any byte is non-zero, meaning the picture has at least one printed dot; an
     * empty or all-zero payload gives false.
     */
    static boolean hasInk(byte[] payload) {
        for (byte b : payload) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }
}
