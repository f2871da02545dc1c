// Stand-in for the Bluetooth LE label printer, a device these machines lack: a plain peer on Robolectric's
// Bluetooth shadows that advertises its name, serves the printer's GATT service, answers the print commands
// and keeps the payload bytes and density of every printed copy.
package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class LabelPrinter {
    // The device's own identity: firmware 1.0.4 and its model bytes.
    private static final int[] FIRMWARE = {0xF1, 0x5A, 1, 0, 4, 'S', 'T', 'A', 'N', 'D'};
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    // Payload (16 bytes per data packet) and density byte of each copy printed to its end.
    public final List<byte[]> copies = new ArrayList<>();
    public final List<Byte> densities = new ArrayList<>();
    public int cancels;
    public boolean batteryLow;
    // Error status the next connection attempt ends with (0: it connects); the printer goes on advertising.
    public int failStatus;

    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0" + BASE),
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1" + BASE),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback central;
    private boolean on, notifying;
    private ByteArrayOutputStream copy;
    private byte density;
    private int window;

    public LabelPrinter(String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::accept);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2" + BASE),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902" + BASE),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    /** Switches the printer on: it advertises every 100 ms until a central connects. */
    public void powerOn() {
        on = true;
        advertise();
    }

    private void advertise() {
        if (!on || gatt != null) {
            return;
        }
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        }
        air.postDelayed(this::advertise, 100);
    }

    private void accept(BluetoothGatt gatt) {
        if (failStatus != 0) {
            BluetoothGattCallback app = ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback();
            int status = failStatus;
            failStatus = 0;
            air.post(() -> app.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        central = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        air.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void received(byte[] b) {
        switch (b[1]) {
            case 0x5A: // firmware version
                reply(FIRMWARE);
                break;
            case 0x5B: // start of a copy: F0 5B <density> 06
                if (batteryLow) {
                    reply(0xF1, 0x5B, 0x12);
                    return;
                }
                copy = new ByteArrayOutputStream();
                density = b[2];
                window = 0;
                reply(0xF1, 0x5B, 0x00);
                break;
            case 0x5C: // data: F0 5C + 16 payload bytes, acknowledged per window of 6
                if (copy != null) {
                    copy.write(b, 2, 16);
                    if (++window == 6) {
                        window = 0;
                        reply(0xF1, 0x5C, 0x00, 0x00);
                    }
                }
                break;
            case 0x5D: // end of data (00) or cancel (01)
                if (b[2] == 0 && copy != null) {
                    copies.add(copy.toByteArray());
                    densities.add(density);
                    reply(0xF1, 0x5D, 0x00);
                } else if (b[2] == 1) {
                    cancels++;
                }
                copy = null;
                break;
            case 0x5E: // status
                reply(batteryLow ? new int[]{0xF1, 0x5E, 0x12} : new int[]{0xF1, 0x5E, 0x00, 0x00});
                break;
        }
    }

    private void reply(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) values[i];
        }
        air.post(() -> {
            if (notifying) {
                notify.setValue(data);
                central.onCharacteristicChanged(gatt, notify, data);
            }
        });
    }

    /** The 64-row picture of a copy: 8 bytes per column in the order 1,0,3,2,5,4,7,6, top row in bit 0. */
    public static Bitmap picture(byte[] payload) {
        Bitmap bmp = Bitmap.createBitmap(payload.length / 8, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < 64; y++) {
                boolean black = (payload[x * 8 + ((y / 8) ^ 1)] >> (y % 8) & 1) == 1;
                bmp.setPixel(x, y, black ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    // Passes the central's GATT events on, watching its writes as the printer receives them.
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            central.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            central.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            central.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            received(c.getValue().clone());
            central.onCharacteristicWrite(g, c, status);
        }
    }
}
