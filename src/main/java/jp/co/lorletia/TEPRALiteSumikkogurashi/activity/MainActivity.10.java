package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.MenuFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TransactionTime;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.RawTapeObj;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.ProgressDialogManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener,
        NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    /**
     * This keeps a handle to the activity that the nested tasks use when building their dialogs.
     */
    private final Context context = this;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    private DrawTextViewBorder drawShapeView;
    EmojiWrapperFragment emojiWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    RelativeLayout previewAreaWrapper;
    View print_status_icon;
    ConstraintLayout print_popup_wrapper;

    public class LoadHeavySharingAsync extends AsyncTask<ImportFile, Void, Integer> {


        TransactionTime transactionTime;
        private WeakReference<MainActivity> activityReference;
        /**
         * Outcome codes: 1 means imported, 0 comes from importSavedTAB and shows the "not enough
         * room" dialog, and −1 means a wrong file extension. Null covers any other failure and
         * only dismisses the progress dialog.
         */
        Integer isImportOK = 0;


        public LoadHeavySharingAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.loadingShareFile));

            transactionTime = new TransactionTime(System.currentTimeMillis());

        }

        @Override
        public Integer doInBackground(final ImportFile... importFiles) {

            // The import is posted to the main looper because it works on drawShapeView. AsyncTask
            // delivers onPostExecute through the main looper too, and this runnable is queued
            // first, so isImportOK is set before onPostExecute reads it.
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    importSharedFile(importFiles);


                }
            });

            // The return value is never used; the outcome travels in isImportOK instead.
            return null;

        }

        @Override
        public void onPostExecute(Integer result) {

            MainActivity activity = activityReference.get();
            if (activity != null) {

                if (isImportOK != null && isImportOK == 1) {
                    ProgressDialogManager.getInstance().dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    final String alertMsg = getResources().getString(R.string.loadingShareFileOK) + "\n" + getString(R.string.go_file);
                    builder.setMessage(alertMsg);

                    Fragment topFrag = getVisibleFragment();
                    Fragment topFrag2 = getTopFragment();


                    // The button depends on what is on top. Over the file manager it only
                    // dismisses. If the visible fragment is not the menu, it clears fragments and
                    // opens the saved tab. If the menu is on top, it goes through clickSaveFile.
                    if (topFrag2 instanceof FileManagerFrag) {

                        DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        };
                        String buttonText = getString(R.string.loadingShareFileOK_ok);
                        builder.setNegativeButton(buttonText, errorListener);

                    } else {

                        if (!(topFrag instanceof MenuFragment)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    hideDimBg();
                                    // finish other fragments
                                    List<Fragment> fragmentList = mFragmentManager.getFragments();

                                    if (fragmentList.size() > 0) {
                                        try {
                                            FragmentTransaction ft = mFragmentManager.beginTransaction();
                                            for (Fragment fragment : fragmentList) {
                                                if (fragment != null && fragment.isVisible()) {
                                                    ft.remove(fragment);
                                                }
                                            }
                                            // These fragments were just removed, so the references
                                            // are cleared and the wrappers will be created again
                                            // on next use rather than reused.
                                            emojiWrapperFragment = null;
                                            frameWrapperFragment = null;
                                            ft.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    MainActivity.this.onClick(findViewById(R.id.tapAreaSaved));
                                }
                            };

                            String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                            builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);

                        } else {
                            if (topFrag2 instanceof MenuFragment) {

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clickSaveFile();

                                    }
                                };
                                String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                                builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);
                            }

                        }

                    }


                    // The dialog can only be closed through its button, so the follow-up
                    // navigation is never skipped by a back press.
                    builder.setCancelable(false);

                    builder.create().show();
                    // Listeners are told to reload the file list only after a successful import.
                    EventBus.getDefault().post(new RefreshFileEvent(true));


                } else if (isImportOK != null && isImportOK == 0) {

                    LogUtil.LogI("something went wrong");

                    // The backup folder listing plus the saved-file count is compared against 100.
                    // For example, 30 backups and 85 saved files give 15, the number shown in the
                    // message.
                    String bakPath = DefineClass.ROOT_RECEIVED_PATH + "lorletia";

                    File importBakFolder = new File(bakPath);
                    ArrayList<String> items = new ArrayList<String>(Arrays.asList(importBakFolder.list()));

                    int savedFileCount = DatabaseUtility.countSavedFiles();

                    int saveSpace = items.size() + savedFileCount;
                    int spaceNeeded = saveSpace - 100;


                    String alertMsg = getString(R.string.loadingShareFileNG, String.valueOf(spaceNeeded));
                    ProgressDialogManager.getInstance().dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    final String msg = alertMsg + "\n" + getString(R.string.go_file);
                    builder.setMessage(msg);

                    Fragment topFrag = getVisibleFragment();
                    Fragment topFrag2 = getTopFragment();

                    if (topFrag2 instanceof FileManagerFrag) {

                        DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }

                        };
                        String buttonText = getString(R.string.loadingShareFileOK_ok);
                        builder.setNegativeButton(buttonText, errorListener);

                    } else {

                        if (!(topFrag instanceof MenuFragment)) {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.onClick(findViewById(R.id.tapAreaSaved));

                                }

                            };
                            String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                            builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);

                        } else {

                            if (topFrag2 instanceof MenuFragment) {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        clickSaveFile();

                                    }

                                };
                                String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                                builder.setPositiveButton(dialogClickPositiveLabel, listener);

                            }

                        }

                    }

                    builder.setCancelable(false);
                    builder.create().show();

                } else if (isImportOK != null && isImportOK == -1) {

                    ProgressDialogManager.getInstance().dismiss();

                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(activity.context, "読み込みに失敗しました。", "OK", false);
                } else {
                    ProgressDialogManager.getInstance().dismiss();
                    LogUtil.LogI("fail import");
                }
            }
        }

        private void importSharedFile(ImportFile[] importFile) {

            Intent intent = importFile[0].intent;

            String action = intent.getAction();

            if (action == null) {
            } else if (action.equals(Intent.ACTION_MAIN)) {

            } else if (action.equals(Intent.ACTION_VIEW)) {

                Uri uri = intent.getData();


                InputStream in = null;
                FileOutputStream out = null;

                try {

                    String scheme = uri.getScheme();
                    String name = null;

                    if (scheme.equals("file")) {
                        List<String> pathSegments = uri.getPathSegments();
                        if (pathSegments.size() > 0) {
                            name = pathSegments.get(pathSegments.size() - 1);
                        }
                    } else if (scheme.equals("content")) {
                        Cursor cursor = getContentResolver().query(uri,
                                new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME },
                                null, null, null);
                        cursor.moveToFirst();
                        int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            name = cursor.getString(nameIndex);
                        }
                        cursor.close();

                    } else {
                        LogUtil.LogI("error 1");
                        // A null code sends onPostExecute to the branch that just dismisses the
                        // progress dialog without any message.
                        isImportOK = null;
                    }

                    if (name == null) {
                        LogUtil.LogI("error 2");
                        isImportOK = null;
                    }

                    int offset = name.lastIndexOf(".");

                    if (offset == -1) {

                        LogUtil.LogI("error");
                        isImportOK = null;

                    } else {

                        String newName = name.substring(offset);

                        // The comparison takes everything from the last dot and is case-sensitive.
                        // "a.b.sumikko" passes, while "a.SUMIKKO" gets −1 and the "failed to read"
                        // dialog.
                        if (!newName.equals(".sumikko")) {
                            LogUtil.LogI("error");
                            isImportOK = -1;
                            return;
                        }

                    }

                    File shareReceiveDir = new File(DefineClass.ROOT_RECEIVED_PATH);
                    String zipFilePath;

                    // delete the received folder
                    if (shareReceiveDir.exists()) {
                        // The received folder is wiped first so leftovers from an earlier import
                        // cannot mix with the new archive's files.
                        FileUtil.deleteRecursive(shareReceiveDir);
                    }

                    // create the received folder
                    shareReceiveDir.mkdir();
                    // copy the shared file as a zip into the received folder

                    zipFilePath = DefineClass.ROOT_RECEIVED_PATH + "lorletia.zip";
                    in = getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(zipFilePath);
                    byte[] buffer = new byte[4096];
                    int bytesRead;


                    // The loop copies in 4096-byte chunks until read reports no more data (−1 at
                    // end of stream).
                    while ((bytesRead = in.read(buffer)) > 0)
                        out.write(buffer, 0, bytesRead);

                    // Both streams are closed before unzipping so the whole zip is written to disk
                    // before it is read back.
                    out.close();
                    in.close();

                    LogUtil.LogI("sharetest unzip path: " + zipFilePath);

                    // unzip file into the received folder
                    checkZipEntries(new File(zipFilePath), new File(DefineClass.ROOT_RECEIVED_PATH));
                    ZipManager.unzipFolder(new File(zipFilePath), new File(DefineClass.ROOT_RECEIVED_PATH));
                    // Import tab files to draw view data

                    isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), DefineClass.ROOT_RECEIVED_PATH);

                    // The end time is recorded only when every step before it succeeded.
                    transactionTime.setEnd(System.currentTimeMillis());

                } catch (Exception e) {
                    isImportOK = null;
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e2) {
                    }
                }

            }

        }

        /**
         * Every entry's canonical path must resolve inside targetDir, so names with ".." or links
         * that climb out cause an IOException. Because this runs before unzipFolder, nothing is
         * extracted when any entry fails.
         */
        private void checkZipEntries(File zipFile, File targetDir) throws IOException {
            String basePath = targetDir.getCanonicalPath();
            // The trailing separator matters here. Without it, a sibling folder whose name merely
            // starts with the target's name would pass startsWith.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String entryPath = new File(targetDir, entry.getName()).getCanonicalPath();
                    // An entry that resolves to the target folder itself is allowed, alongside
                    // anything beneath it.
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                        throw new IOException("Zip entry outside target folder: " + entry.getName());
                    }
                }
            } finally {
                zis.close();
            }
        }

    }


    /**
     * A static class holding only a WeakReference keeps the running task from pinning the
     * activity. If the activity is gone by the end, the bytes are dropped.
     */
    public static class GenerateImgToPrintAsync extends AsyncTask<RawTapeObj, Void, byte[]> {
        private WeakReference<MainActivity> activityReference;

        public GenerateImgToPrintAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public byte[] doInBackground(RawTapeObj... rawTapeObj) {

            View previewArea = rawTapeObj[0].previewAreaWrapper;
            Rect imageRect = rawTapeObj[0].whiteAreaRect;

            Bitmap originalBitmap;

            Canvas mCanvas;

            // Content no wider than MIN_TAPE_PRINT is drawn onto a white bitmap of that minimum
            // width instead of its own width.
            if (imageRect.width() <= DefineClass.MIN_TAPE_PRINT) {
                originalBitmap = Bitmap.createBitmap((int)DefineClass.MIN_TAPE_PRINT, imageRect.height(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(originalBitmap);
                mCanvas.drawColor(Color.WHITE);

                // This centres the white-area rect horizontally and then shifts it 3 dp left. For
                // example, with a 200 px minimum, content 120 px wide and left 10, moveX = 100 −
                // 60 − 10 − 3 dp = 30 − 3 dp.
                float moveX = (DefineClass.MIN_TAPE_PRINT/2.0f) - (imageRect.width()/2.0f) + (-imageRect.left) - (DefineClass.ONE_DP_TO_PX*3);
                float moveY = -imageRect.top;

                mCanvas.translate(moveX, moveY);

            } else {
                originalBitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(originalBitmap);
                mCanvas.drawColor(Color.WHITE);

                // Moving the canvas by minus the rect's top-left makes the rect's corner the
                // bitmap origin. Only the area inside whiteAreaRect ends up in the image.
                mCanvas.translate(-imageRect.left, -imageRect.top);
            }

            previewArea.draw(mCanvas);

            // Height is forced to 64 because the packing loop reads rows 0..63 only. Width is
            // kept, so tape length in pixels carries through to the byte count.
            Bitmap resizedBitmap = CustomTool.resizeBitmap(originalBitmap, originalBitmap.getWidth(), 64);


            Bitmap blackWhiteBitmap = CustomTool.convertToGrayScale(resizedBitmap);
            blackWhiteBitmap = CustomTool.filterBlackWhite(blackWhiteBitmap, false, null);

            // this part to convert bitmap to 1bpp bitmap
            ArrayList<Byte> dataToSend = new ArrayList<Byte>();
            ArrayList<Byte> dataToSend2 = new ArrayList<Byte>();


            int bit12 = 0;
            int cnt2 = 0;


            // -------------------------- PRINT MODE --------------------------

            int blackAndWhite;
            // Unisize is dependent on the Image .......
            int unisize = blackWhiteBitmap.getWidth();
            // The output is column-major. Each column of 64 rows packs into 8 bytes, so the result
            // is width × 8 bytes long (a 300 px wide image gives 2400 bytes).
            for (int m = 0; m < unisize; m++) {

                for (int n = 0; n < 64; n++) {

                    // Rows are read top to bottom within each column. Only a red value of exactly
                    // 0 counts as black. Any other value leaves its bit clear.
                    blackAndWhite = (Color.red(blackWhiteBitmap.getPixel(m, n)));
                    cnt2++;

                    // BITMAP TO 1-BPP: a black pixel sets the bit for its position in the byte
                    if (cnt2 == 1 && blackAndWhite == 0) {
                        bit12 += 1;
                    }
                    else if (cnt2 == 2 && blackAndWhite == 0) {
                        bit12 += 2;
                    }
                    else if (cnt2 == 3 && blackAndWhite == 0) {
                        bit12 += 4;
                    }
                    else if (cnt2 == 4 && blackAndWhite == 0) {
                        bit12 += 8;
                    }
                    else if (cnt2 == 5 && blackAndWhite == 0) {
                        bit12 += 16;
                    }
                    else if (cnt2 == 6 && blackAndWhite == 0) {
                        bit12 += 32;
                    }
                    else if (cnt2 == 7 && blackAndWhite == 0) {
                        bit12 += 64;
                    }
                    else if (cnt2 == 8) {
                        if (blackAndWhite == 0) {
                            bit12 += 128;
                        }
                        dataToSend2.add((byte) bit12);
                        cnt2 = 0;
                        bit12 = 0;
                    }


                    // at the end of each column, swap the bytes of every pair into printing order
                    if (n == 63) {

                        dataToSend.add(dataToSend2.get(1));
                        dataToSend.add(dataToSend2.get(0));

                        dataToSend.add(dataToSend2.get(3));
                        dataToSend.add(dataToSend2.get(2));

                        dataToSend.add(dataToSend2.get(5));
                        dataToSend.add(dataToSend2.get(4));

                        dataToSend.add(dataToSend2.get(7));
                        dataToSend.add(dataToSend2.get(6));

                        dataToSend2.clear();
                    }


                }

            }

            return CustomTool.convertArraylistToByteArray(dataToSend);
        }

        @Override
        public void onPostExecute(byte[] aBytes) {
            super.onPostExecute(aBytes);

            MainActivity activity = activityReference.get();

            if (activity != null) {

                activity.genDoneImgData(aBytes);

            }

        }
    }

    /**
     * Same capture as the print path, but with no minimum-width padding, no resize and no 1-bpp
     * conversion. The bitmap is returned at full rect size.
     */
    public static class GenerateThumbnailAsync extends AsyncTask<RawTapeObj, Void, Bitmap>{

        private WeakReference<MainActivity> activityReference;

        public GenerateThumbnailAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public Bitmap doInBackground(RawTapeObj... rawTapeObj) {

            View previewArea = rawTapeObj[0].previewAreaWrapper;
            Rect imageRect = rawTapeObj[0].whiteAreaRect;

            Bitmap originalBitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(originalBitmap);
            mCanvas.drawColor(Color.WHITE);

            mCanvas.translate(-imageRect.left, -imageRect.top);

            previewArea.draw(mCanvas);

            return originalBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            MainActivity activity = activityReference.get();

            if (activity != null) {

                activity.genDoneThumbImg(bitmap);

            }

        }
    }


    /**
     * This is an inner class, so its handlers act directly on this activity's views and the
     * Bluetooth service.
     */
    public class InAppBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                //region Bluetooth state changed
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {

                    Toast.makeText(MainActivity.this, "Bluetooth OFF", Toast.LENGTH_SHORT).show();
                    disconnectedBLEStyle();
                    setBluetoothOfDevice(false);

                    // The scan is stopped only if one is running, and the flag is then cleared
                    // either way.
                    if (getScanningStat()) {
                        bluetoothLowEnergyService.stopScanBle();
                    }

                    setScanningStat(false);

                    // The firmware version is reset to "x" here and again on ACL disconnect, so
                    // both paths leave the same value.
                    DefineClass.FW_VER = "x";

                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {

                    Toast.makeText(MainActivity.this, "Bluetooth ON", Toast.LENGTH_SHORT).show();



                    setBluetoothOfDevice(true);

                }

            }
            //endregion

            //region Action Data Available
            if (action != null && action.equals("jp.co.lorletia.le.DATA_AVAILABLE")) {

                // The custom DATA_AVAILABLE action carries data from the BLE side and is handed on
                // whole to mainSequence.
                mainSequence(intent);

            }

            //endregion


            //region ACLs


            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                LogUtil.LogI("ACTION_ACL_CONNECTED" + " - TEPRA POWER ON");

            }

            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                LogUtil.LogI("ACTION_ACL_DISCONNECTED" + " - TEPRA power off");


                CustomTool.saveStringBuilderLog();

                disconnectedBLEStyle();

                // The popup appears only when no fragment is visible, meaning the main editing
                // screen is showing.
                if (getVisibleFragment() == null) {
                    // a disconnect while the print popup is shown is reported as a timeout
                    if (print_popup_wrapper.getVisibility() == View.VISIBLE) {
                        showPrinterInfoPopup(R.string.timeout_connect);
                    } else {
                        showPrinterInfoPopup(R.string.disconnect_connect);


                    }

                }

                // The print icon returns to its plain circle so the UI no longer shows a connected
                // printer.
                print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));

                DefineClass.FW_VER = "x";

            }

            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {

                disconnectedBLEStyle();

                LogUtil.LogI("ACTION_ACL_DISCONNECT_REQUESTED");

                CustomTool.saveStringBuilderLog();

                print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));

            }

            //endregion

        }

    }
}
