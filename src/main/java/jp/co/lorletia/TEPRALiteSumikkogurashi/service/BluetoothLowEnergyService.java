/*
 * Runs a bound Android service that scans for a Bluetooth LE device whose advertised name is in
 * DefineClass.TEPRA_NAMES, connects to the first match, and exchanges bytes with it over GATT. A
 * client binds, gets the service through BleBinder, calls initializeBle with an adapter, and then
 * calls scanAndConnectBleRightNow. The scan callback stops the scan and calls connectGatt. The
 * GATT callback then discovers the FFF0 service, picks a write type from the FFF2 characteristic's
 * properties, and enables notifications on FFF1. Outcomes reach callers as EventBus events,
 * incoming notifications go out as DATA_AVAILABLE broadcasts, and outgoing bytes go through
 * sendDataToGatt. mBluetoothGatt, foundService, ACK and foundBleTimes are shared between these
 * callbacks and the public methods.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.BleStatusEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.ScanBleEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;

import org.greenrobot.eventbus.EventBus;

public class BluetoothLowEnergyService extends Service {

    /**
     * Extra keys of the DATA_AVAILABLE broadcast; they are filled only for values from the FFF1
     * characteristic.
     */
    public static final String BROADCAST_DATA_HEADER = "BROADCAST_DATA_HEADER";
    public static final String READ_DATA_CONTENT = "READ_DATA_CONTENT";
    public final static String DATA_AVAILABLE = "jp.co.lorletia.le.DATA_AVAILABLE";
    static final String TAG = "viewlog fixservice";
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothLeScanner mBluetoothLeScanner = null;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Built with the no-argument constructor on the thread that creates the service. It carries
     * the 15-second scan timeout, and a matching scan result clears every pending message on it.
     */
    public android.os.Handler mHandler = new android.os.Handler();
    /**
     * Set true on a successful connect, and set false by every disconnect or error branch except
     * the default one and by close.
     */
    public boolean isConnected = false;
    /**
     * Set in onServicesDiscovered from the FFF2 characteristic's properties; sendDataToGatt reads
     * it to choose between a default write and a write without response.
     */
    private boolean ACK = false;

    private IBinder binder;

    /**
     * Stored by scanAndConnectBleRightNow and passed unchanged as the third argument of every
     * ScanBleEvent this service posts.
     */
    public boolean isShowRetryPopup = false;
    /**
     * Set by onServicesDiscovered to the service whose UUID equals
     * DefineClass.UUID_FFF0_CHARACTERISTIC, or null if none; regAutoNotiBLe and sendDataToGatt
     * dereference it, so they need a successful discovery first.
     */
    BluetoothGattService foundService = null;
    int foundBleTimes;

    private void broadcastUpdate(final String action) {

        final Intent intent = new Intent(action);
        sendBroadcast(intent);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hex form has two uppercase digits and a space per byte, so the bytes {0x1B, (byte) 0xFF}
     * become "1B FF " with a trailing space; a null or empty value gives "". Any other UUID is
     * still broadcast, but as a bare action with no extras.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // Formats the data as hex.
        final byte[] data = characteristic.getValue();
        String stringData = "";
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            stringData = stringBuilder.toString();
        }
        if (DefineClass.UUID_FFF1_CHARACTERISTIC.equals(characteristic.getUuid())) {
            intent.putExtra(BROADCAST_DATA_HEADER, "tepra.receive");
            intent.putExtra(READ_DATA_CONTENT, stringData);
        }
        sendBroadcast(intent);
    }

    /**
     * Returned from onBind so a client in the same process can cast the IBinder and call this
     * service's methods directly.
     */
    public class BleBinder extends Binder {
        public BluetoothLowEnergyService getServiceObj() {
            return BluetoothLowEnergyService.this;
        }
    }

    ServiceCallbacks serviceCallbacks;

    /**
     * Called when the scan started by scanAndConnectBleRightNow times out.
     **/
    public static void onScanTimeout(BluetoothLowEnergyService service){
        // Runs from the handler 15 seconds after a scan starts, unless a matching device has
        // already cleared the handler.
        service.stopScanOnTimeout();
    }

    /**
     * Uses the scanner stored by scanAndConnectBleRightNow. It posts endScan with a false final
     * flag, the same flag used when discovery finds no service or characteristic.
     */
    private void stopScanOnTimeout() {
        mBluetoothLeScanner.stopScan(scanCallback);
        EventBus.getDefault().post(new ScanBleEvent("endScan", false, isShowRetryPopup, false));
    }


    ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are only logged; a connection is started only from onScanResult.
            super.onBatchScanResults(results);
            for (ScanResult sr : results)
                Log.i(TAG, "ScanResult - Results " + sr.toString());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.i(TAG, "Error Code: " + errorCode);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Runs once per advertisement seen, possibly many times for the same device, which is
            // why foundBleTimes guards the connect.
            super.onScanResult(callbackType, result);

            // Devices that advertise no name can't match TEPRA_NAMES, so they are skipped before
            // the lookup.
            if (result.getDevice().getName() == null) {
                return;
            }

            // The name must equal an entry exactly, case included, because List.contains compares
            // with equals.
            if (Arrays.asList(DefineClass.TEPRA_NAMES).contains(result.getDevice().getName())) {
                // The counter is reset when the connection is made or ends, by disconnect or by an
                // error status. Any further match seen before that reset is ignored and no second
                // connectGatt is started.
                foundBleTimes++;
                // Clearing all handler work cancels the pending 15-second timeout, so no timeout
                // endScan follows a found device.
                mHandler.removeCallbacksAndMessages(null);
                mBluetoothLeScanner.stopScan(scanCallback);
                if (foundBleTimes == 1) { // only connect on the first match
                    Log.i(TAG, "Found the device: " + result.getDevice().getName());
                    // With autoConnect false, Android makes one direct connection attempt, and its
                    // outcome arrives in onConnectionStateChange.
                    mBluetoothGatt = result.getDevice().connectGatt(getApplicationContext(), false, mGattCallback);
                    if (mBluetoothGatt == null) {
                        Log.i(TAG, "can not connect to Service");
                    }
                }
            }
        }
    };
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        /**
         * Callback indicating when GATT client has connected/disconnected to/from a remote GATT server.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // This reset runs before the switch for every non-success status, including the cancel
            // and default cases.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // The attempt or link has ended, so the next scan may connect again.
                foundBleTimes = 0;
            }
            // Each failure branch that tears down the link calls disconnect before close. close
            // sets mBluetoothGatt and mBluetoothAdapter to null, and disconnect returns early when
            // either is null.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:

                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Log.i(TAG, "STATE_CONNECTED");
                        CustomTool.addToStringBuilderLog(TAG + "STATE_CONNECTED");
                        isConnected = true;

                        // Discovery is asynchronous; its result arrives in onServicesDiscovered,
                        // which finishes the setup and posts the endScan event.
                        gatt.discoverServices();
                        foundBleTimes = 0;


                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        CustomTool.addToStringBuilderLog(TAG + "STATE_DISCONNECTED");
                        isConnected = false;
                        foundBleTimes = 0;
                        disconnect();
                        close();
                    }
                    break;
                case 0x0001:
                    isConnected = false;
                    Log.i(TAG, "GATT CONN L2C FAILURE");
                    CustomTool.addToStringBuilderLog(TAG + "GATT CONN L2C FAILURE");
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN L2C FAILURE in Service", status));
                    break;

                case 0x0008:
                    Log.i(TAG, "GATT CONN TIMEOUT");
                    isConnected = false;
                    CustomTool.addToStringBuilderLog(TAG + "GATT CONN TIMEOUT");
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN TIMEOUT in Service", status));
                    break;

                case 0x0013:
                    Log.i(TAG, "GATT CONN TERMINATE PEER USER");
                    isConnected = false;
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN TERMINATE PEER USER in Service", status));
                    break;

                case 0x0016:
                    Log.i(TAG, "GATT CONN TERMINATE LOCAL HOST");
                    isConnected = false;
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN TERMINATE LOCAL HOST in Service", status));
                    break;

                case 0x0022:
                    isConnected = false;
                    Log.i(TAG, "GATT CONN LMP TIMEOUT");
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN LMP TIMEOUT in Service", status));
                    break;

                case 0x003E:
                    isConnected = false;
                    Log.i(TAG, "GATT CONN FAIL ESTABLISH");
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN FAIL ESTABLISH in Service", status));
                    break;

                case 0x0085:
                    isConnected = false;
                    Log.i(TAG, "GATT ERROR");
                    CustomTool.addToStringBuilderLog(TAG +  "GATT ERROR");
                    disconnect();
                    close();
                    EventBus.getDefault().post(new BleStatusEvent("GATT ERROR in Service", status));
                    break;

                // This case and the default one only post an event; they neither disconnect nor
                // close, so mBluetoothGatt keeps its value.
                case 0x0100:
                    isConnected = false;
                    Log.i(TAG, "GATT CONN CANCEL ");
                    EventBus.getDefault().post(new BleStatusEvent("GATT CONN CANCEL in Service", status));
                    break;
                default:
                    EventBus.getDefault().post(new BleStatusEvent("UNKNOWN in Service", status));
                    Log.i(TAG, "UNKNOWN (" + status + ")");
                    break;
            }
        }

        /**
         * GATT Services are ready to use on a remote device.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Every branch here posts exactly one endScan event, except when regAutoNotiBLe
            // returns false, which only logs. The final flag is true only when notifications were
            // registered.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //get service
                foundService = null;
                // Takes the first service whose UUID matches; any later services are not examined.
                for (BluetoothGattService service : gatt.getServices()) {
                    if (service.getUuid().equals(DefineClass.UUID_FFF0_CHARACTERISTIC)) {
                        foundService = service;
                        break;
                    }
                }
                if (foundService == null) {
                    Log.i(TAG, "Ko thay service");
                    EventBus.getDefault().post(new ScanBleEvent("endScan", false, isShowRetryPopup, false));
                } else {
                    BluetoothGattCharacteristic mBluetoothGattCharacteristic = foundService.getCharacteristic(DefineClass.UUID_FFF2_CHARACTERISTIC);
                    if (mBluetoothGattCharacteristic == null) {
                        Log.i(TAG, "ko thay characteristic");
                        EventBus.getDefault().post(new ScanBleEvent("endScan", false, isShowRetryPopup, false));

                    } else {
                        // Only the write bits choose ACK: write-without-response alone, even with
                        // notify or read, gives false. PROPERTY_WRITE_NO_RESPONSE (0x04) combined
                        // with PROPERTY_WRITE (0x08) gives true, so writes wait for a response.
                        final int charaProp = mBluetoothGattCharacteristic.getProperties();
                        if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE)) == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) {
                            ACK = false;
                        } else if (charaProp == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                            ACK = true;
                        } else {
                            ACK = true;
                        }

                        try {
                            // Blocks this callback thread for 100 ms before the notification setup
                            // starts.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (regAutoNotiBLe(gatt)) {
                            EventBus.getDefault().post(new ScanBleEvent("endScan", false, isShowRetryPopup, true));
                        } else
                            Log.e(TAG, "regAutoNotiBLe failed.");
                    }
                }
            } else {
                EventBus.getDefault().post(new ScanBleEvent("endScan", false, isShowRetryPopup, false));
                Log.i(TAG, "ko kham pha duoc onServicesDiscovered fail: " + status);
            }
        }

        /**
         * Callback triggered as a result of a remote characteristic notification.
         * Characteristic has been updated as a result of a remote notification event.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Every notification, from any characteristic, is rebroadcast; only FFF1 values carry
            // the data extras.
            broadcastUpdate(DATA_AVAILABLE, characteristic);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "doc thanh cong");

            } else {
                Log.i(TAG, "doc bi fail");
            }
        }

        /**
         * Callback reporting the result of a characteristic write operation.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Successful writes are logged in the same hex form as broadcastUpdate. A failed write
            // is only logged; nothing is retried or reported to callers.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    StringBuilder stringBuilder = new StringBuilder(data.length);
                    for (byte byteChar : data)
                        stringBuilder.append(String.format("%02X ", byteChar));
                    String stringData = stringBuilder.toString();
                    Log.e(TAG, "---------------------------------------------------->");
                    Log.e(TAG, stringData);
                    CustomTool.addToStringBuilderLog(TAG + "---------------------------------------------------->");
                    CustomTool.addToStringBuilderLog(TAG + " " + stringData);

                }
            } else {
                Log.i(TAG, "ghi bi fail");
            }
        }
    };

    /**
     * Must be called before scanAndConnectBleRightNow and again after any close. close sets the
     * adapter to null, and the scan method dereferences it without a check.
     */
    public void initializeBle(BluetoothAdapter bluetoothAdapter) {
        this.mBluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Request a scan for Bluetooth devices
     */
    @SuppressLint("MissingPermission")
    public void scanAndConnectBleRightNow(boolean isShowRetryPopup) {
        // Setup can end in two ways: the 15-second timeout posts endScan, or a match connects and
        // onServicesDiscovered posts endScan.
        this.isShowRetryPopup = isShowRetryPopup;
        // The scanner is fetched on each call and kept; stopScanBle and the timeout use this
        // stored instance, so a scan must have been started first.
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // No filters or settings are given, so every advertiser is reported and onScanResult does
        // the name matching.
        mBluetoothLeScanner.startScan(scanCallback);
        // 15000 ms without a matching device ends the scan through onScanTimeout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onScanTimeout(BluetoothLowEnergyService.this);
            }
        }, 15000L);
    }

    /**
     * Stops the scan and tears down any connection; disconnect and close simply return when no
     * gatt exists.
     */
    public void stopScanBle() {
        mBluetoothLeScanner.stopScan(scanCallback);
        disconnect();
        close();
        Log.i(TAG, "Stop scan");
    }

    /**
     * Only requests the disconnect; state changes that the stack reports come back through
     * onConnectionStateChange.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
        Log.i(TAG, "disconnected connection BLE");
    }

    /**
     * A second call returns at once, because mBluetoothGatt is already null. foundService and ACK
     * keep their values, so a later sendDataToGatt returns false at the gatt check.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothAdapter = null;
        isConnected = false;
        Log.i(TAG, "closed connection BLE");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate service");
        // The binder is created once per service instance, and onBind hands back this same object
        // to every client.
        binder = new BleBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind service");
        return binder;
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after killing it unless new
     * start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand service");
        return Service.START_NOT_STICKY;
    }

    /**
     * Releasing the link on unbind ties the connection's lifetime to a bound client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind service");
        disconnect();
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnect();
        close();
        Log.i(TAG, "onDestroy service");
    }

    //reg de no gui ve tu dong
    public boolean regAutoNotiBLe(BluetoothGatt gatt) {
        // Turns on local delivery for FFF1 and writes its client configuration descriptor so the
        // device starts sending. It returns false only when FFF1 is missing. True does not mean
        // the descriptor write succeeded, since the result of writeDescriptor is not checked.
        BluetoothGattCharacteristic characteristic = foundService
                .getCharacteristic(DefineClass.UUID_FFF1_CHARACTERISTIC);
        if (characteristic == null) {
            Log.i(TAG, "UUID_FFF1_CHARACTERISTIC null!");
            return false;
        } else {
            // set char noti
            int charaProp = characteristic.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                // setCharacteristicNotification only makes Android pass incoming values to
                // onCharacteristicChanged; the descriptor write below is what asks the device to
                // send them.
                gatt.setCharacteristicNotification(characteristic, true);
                if (DefineClass.UUID_FFF1_CHARACTERISTIC.equals(characteristic
                        .getUuid())) {
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(UUID.fromString(DefineClass.CLIENT_CHARACTERISTIC_CONFIG));
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    // The second setValue replaces the first, so the value written is the
                    // notification-enable one.
                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                    Log.i(TAG, "auto noti ok");
                }
            }
            return true;
        }
    }

    //ghi gatt
    public boolean sendDataToGatt(byte[] value) {
        // Writes value to FFF2 using the write type chosen from ACK. It returns whether Android
        // accepted the write request, not whether the device received it. After close,
        // mBluetoothGatt is null and it returns false.
        if (mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothGatt not initialized BluetoothGattCharacteristic");
            return false;
        }
        // The characteristic is looked up again on every call from the service saved at discovery,
        // not cached.
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = foundService.getCharacteristic(DefineClass.UUID_FFF2_CHARACTERISTIC);
        if (mBluetoothGattCharacteristic == null) {
            Log.i(TAG, "UUID_FFF2_CHARACTERISTIC not found!");
            return false;
        }
        if (DefineClass.UUID_FFF2_CHARACTERISTIC.equals(mBluetoothGattCharacteristic.getUuid())) {
            mBluetoothGattCharacteristic.setValue(value);

            if (ACK) {
                mBluetoothGattCharacteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);//Write characteristic and get callback
            } else {
                mBluetoothGattCharacteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);//Write characteristic without callback
            }
            return mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        }
        return false;
    }

    public void setCallbacks(ServiceCallbacks callbacks) {
        this.serviceCallbacks = callbacks;
    }
}
