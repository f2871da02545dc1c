/*
 * Holds the app-wide Bluetooth, scan and print flags in one lazily created instance that callers
 * share through getInstance. Only the creation of the instance is synchronized; the flag getters
 * and setters are plain field access.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.app;

/**
 * Bluetooth and printer state shared by every activity. All flags start false.
 */
public class BleStatusClass {
    /**
     * Created by the first getInstance call and then kept in this static field.
     */
    private static BleStatusClass ourInstance;

    private boolean BLEConnected;
    private boolean bluetoothOn;
    private boolean scanFromHome;
    private boolean scanningStat;
    private boolean waitingToPrint;

    /**
     * synchronized so that two first calls at the same moment still get one instance.
     */
    public static synchronized BleStatusClass getInstance() {
        if (ourInstance == null) {
            ourInstance = new BleStatusClass();
        }
        return ourInstance;
    }

    public boolean isBLEConnected() {
        return BLEConnected;
    }

    public void setBLEConnected(boolean BLEConnected) {
        this.BLEConnected = BLEConnected;
    }

    public boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public boolean isScanFromHome() {
        return scanFromHome;
    }

    public void setScanFromHome(boolean scanFromHome) {
        this.scanFromHome = scanFromHome;
    }

    public boolean isScanningStat() {
        return scanningStat;
    }

    public void setScanningStat(boolean scanningStat) {
        this.scanningStat = scanningStat;
    }

    public boolean isWaitingToPrint() {
        return waitingToPrint;
    }

    public void setWaitingToPrint(boolean waitingToPrint) {
        this.waitingToPrint = waitingToPrint;
    }
}
