package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import io.realm.o0_2;
import io.realm.w_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TransactionTime;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ExportTransfer;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.ProgressDialogManager;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener
        , NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    private final Context context = this;
    private DrawTextViewBorder drawShapeView;

    /**
     * Exports on the main thread by posting from doInBackground. It expects the progress dialog to
     * be open already, because this task only dismisses it.
     */
    public class ExportHeavyAsync extends AsyncTask<ExportTransfer, Void, Boolean> {
        ExportTransfer exportTransfer = null;
        boolean isBackup;
        private TransactionTime transactionTime;

        public ExportHeavyAsync (boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }
        @Override
        public Boolean doInBackground (final ExportTransfer... params) {
            // The export itself runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    exportAllFiles(params);
                }
            });
            return null;
        }

        /**
         * exportTransfer is assigned only inside the posted exportAllFiles, so this method relies
         * on that runnable having run first.
         */
        @Override
        public void onPostExecute(Boolean unused) {
            // If the export took more than 2000 ms, the dialog closes at once. Otherwise a backup
            // keeps it open for another 2000 ms before the done toast.
            if(transactionTime.getDuration() > 2000L){
                ProgressDialogManager.getInstance().dismiss();
                if (exportTransfer.isShowToast)
                    CustomTool.showToast(getString(R.string.done_backup));
                else
                    shareCommon();
            } else {
                if(exportTransfer.isShowToast){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBackupDoneToast();
                        }
                    }, 2000L);
                } else {
                    ProgressDialogManager.getInstance().dismiss();
                    shareCommon();
                }
            }
        }

        /**
         * Only params[0] is read, so an empty call would throw. A checked-file list wins over a
         * history list, and both go to ROOT_SEND_PATH. With neither, everything is backed up.
         */
        private void exportAllFiles (ExportTransfer[] params) {
            exportTransfer = params[0];
            if (exportTransfer.checkedFileArr != null && exportTransfer.checkedFileArr.size() > 0) {
                drawShapeView.exportiOS(getOriginalXY(), exportTransfer.checkedFileArr, DefineClass.ROOT_SEND_PATH);
            } else if (exportTransfer.historyFileArr != null && exportTransfer.historyFileArr.size() > 0) {
                drawShapeView.exportHistory(getOriginalXY(), exportTransfer.historyFileArr, DefineClass.ROOT_SEND_PATH);
            } else {
                // Back up every saved and printed file, sorted by "updatedDate".
                o0_2 lisSaved = w_2.l().o(SavedFile.class).c().a(2, "updatedDate");
                ArrayList<SavedFile> lisSaved2 = new ArrayList<>(lisSaved);
                // An empty table writes nothing, so its backup directory is left as it was.
                if (lisSaved2.size() > 0)
                    drawShapeView.exportiOS(getOriginalXY(), lisSaved2, DefineClass.ROOT_BACKUP_PATH);
                o0_2 lisHistory = w_2.l().o(HistoryFile.class).c().a(2, "updatedDate");
                ArrayList<HistoryFile> lisHistory2 = new ArrayList<>(lisHistory);
                if (lisHistory2.size() > 0)
                    drawShapeView.exportHistory(getOriginalXY(), lisHistory2, DefineClass.ROOT_BACKUP_PATH2);
            }
        }

        private void showBackupDoneToast () {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_backup));
        }
    }

    /**
     * Restores on the main thread by posting from doInBackground. The activity is held weakly only
     * to own the progress dialog.
     */
    public class LoadHeavyRestoreAsync extends AsyncTask<ImportFile, Void, Integer> {
        Integer isImportOK = 0;
        TransactionTime transactionTime;
        private WeakReference<MainActivity> activityReference;

        /**
         * The cast throws unless the context is a MainActivity.
         */
        public LoadHeavyRestoreAsync (Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialogManager.getInstance().show(activityReference.get(), MainActivity.this.getResources().getString(R.string.restoreLoading));
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }
        @Override
        public Integer doInBackground(ImportFile... params) {
            // The import itself runs on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    importFiles();
                }
            });
            return 1;
        }

        /**
         * The dialog closes and the done toast shows whatever the import did, including when no
         * archive was found.
         */
        @Override
        public void onPostExecute(Integer unused) {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_restore));
        }

        /**
         * Each backup directory holds one "lorletia.sumikko" archive. It is unzipped into that same
         * directory before the import reads from it.
         */
        private void importFiles () {
            String url = DefineClass.ROOT_BACKUP_PATH;
            File backupPath = new File(url + "lorletia.sumikko");
            String url2 = DefineClass.ROOT_BACKUP_PATH2;
            File backupPath2 = new File(url2 + "lorletia.sumikko");
            // Four cases: only saved, only printed, both, or neither. With neither, nothing is
            // unzipped or imported.
            if (backupPath.exists() && !backupPath2.exists()) {
                ZipManager.unzipFolder(backupPath, new File(url));
                isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), url);
            } else if (!backupPath.exists() && backupPath2.exists()){
                ZipManager.unzipFolder(backupPath2, new File(url2));
                isImportOK = drawShapeView.importPrintedTAB(getOriginalXY(), url2);
            } else if (backupPath.exists() && backupPath2.exists()){
                ZipManager.unzipFolder(backupPath, new File(url));
                ZipManager.unzipFolder(backupPath2, new File(url2));
                drawShapeView.importSavedTAB(getOriginalXY(), url);
                drawShapeView.importPrintedTAB(getOriginalXY(), url2);
            }
            // The end time is set only after every import has finished.
            transactionTime.setEnd(System.currentTimeMillis());
        }
    }

}
