/*
 * Shows two lists of stored files, saved files and print history, read from Realm and drawn in one
 * RecyclerView whose adapter reads whichever list the current tab selects. InitDataAsync fills
 * both lists off the main thread, and each load replaces a list as a whole rather than editing it
 * in place. A select mode lets the user check rows and then delete them (Realm rows first, then
 * list entries) or hand them to the host through CustomFragmentListener. Outside select mode, a
 * tap opens the file through the same listener. After each change, checkCurrentArrayIsEmpty and
 * anyItemIsCheck recompute which bottom buttons are enabled.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.FileType;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FileManagerModel;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles taps on the select-all, delete and mail buttons, which register the fragment itself as
 * their click listener in onCreateView.
 */
public class FileManagerFrag extends BaseFrag implements View.OnClickListener {

    /**
     * Created in onActivityCreated and set on the RecyclerView.
     */
    LinearLayoutManager linearLayoutManager;
    private FileListingAdapter adapter;
    /**
     * The hosting context, cast in onCreateView. Every open, share and close action goes through
     * it.
     */
    private CustomFragmentListener customFragmentListener;
    private RecyclerView recyclerView;

    /**
     * One builder is reused for both delete confirmations. onClick sets its title, message and
     * both buttons again before each show, so the handlers always match the current tab.
     */
    private AlertDialog.Builder builderClear;

    /**
     * When true, onResume deletes the file behind each Uri in uriArrayList and then clears the
     * flag.
     */
    boolean isSend;
    /**
     * Volatile because the background load assigns a new list reference that the main thread then
     * reads. The order of this list matches a Realm query sorted by updatedDate descending.
     */
    private volatile ArrayList<FileManagerModel> savedManagerArr = new ArrayList<>();
    private volatile ArrayList<FileManagerModel> historyManagerArr = new ArrayList<>();

    private TextView make_center_lbl;
    private TextView selectOnOff;
    /**
     * True while select mode is on. Row taps then toggle check marks instead of opening a file.
     */
    private boolean isSelectItem;
    private LinearLayout btnBlock;
    private LinearLayout deleteBtn;
    private LinearLayout mailBtn;
    private LinearLayout select_all_lbl;

    private boolean isSelectAll;

    private TextView selectAllTxtView;
    private TextView delTxtView;
    private TextView mailTxtView;

    /**
     * tab1Stat true means the saved tab is showing and tab2Stat true means the history tab is
     * showing. The tab handlers always flip the two together.
     */
    private boolean tab1Stat = true;
    private boolean tab2Stat;
    ArrayList<Uri> uriArrayList = new ArrayList<>();

    private ConstraintLayout spinnerGr;

    public static FileManagerFrag newInstance() {
        return new FileManagerFrag();
    }

    /**
     * Reads the MediaStore DATA column from the first row for uri. Returns null when the query
     * gives no cursor or no row.
     */
    private String getFilePath(Uri uri) {
        String path = null;
        final String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Must run inside a write transaction, as deleteRows arranges, because deleteFromRealm needs
     * one. The position is read from savedManagerArr, so it has to be called before that entry is
     * removed from the list. It deletes the SavedFile with the matching ID, if any, and then every
     * SavedImageObject whose savedImageID equals the same ID.
     */
    void deleteSavedRealmRow(int position, Realm realmForDelete) {
        SavedFile savedFile;
        RealmQuery<SavedFile> query = realmForDelete.where(SavedFile.class);
        query.equalTo("savedFileID", savedManagerArr.get(position).getFileID());
        savedFile = query.findFirst();
        if (savedFile != null) {
            savedFile.deleteFromRealm();
        }
        RealmResults<SavedImageObject> savedImageObjectRealmResults = null;
        RealmQuery<SavedImageObject> queryImage = realmForDelete.where(SavedImageObject.class);
        queryImage.equalTo("savedImageID", savedManagerArr.get(position).getFileID());
        savedImageObjectRealmResults = queryImage.findAll();
        Iterator<SavedImageObject> realmResults = savedImageObjectRealmResults.iterator();
        while (realmResults.hasNext()) {
            realmResults.next().deleteFromRealm();
        }
    }


    /**
     * Same steps as deleteSavedRealmRow for history. It removes the HistoryFile with the entry's
     * ID and every HistoryImageObject sharing that historyFileID, and it must run inside a
     * transaction before the list entry is removed.
     */
    void deleteHistoryRealmRow(int position, Realm realmForDelete) {
        HistoryFile historyFile;
        RealmQuery<HistoryFile> query = realmForDelete.where(HistoryFile.class);
        query.equalTo("historyFileID", historyManagerArr.get(position).getFileID());
        historyFile = query.findFirst();
        if (historyFile != null) {
            historyFile.deleteFromRealm();
        }
        RealmResults<HistoryImageObject> historyImageObjectRealmResults = null;
        RealmQuery<HistoryImageObject> queryImage = realmForDelete.where(HistoryImageObject.class);
        queryImage.equalTo("historyFileID", historyManagerArr.get(position).getFileID());
        historyImageObjectRealmResults = queryImage.findAll();
        Iterator<HistoryImageObject> realmResults = historyImageObjectRealmResults.iterator();
        while (realmResults.hasNext()) {
            realmResults.next().deleteFromRealm();
        }
    }

    static void dismissHistoryDeleteDialog(DialogInterface dialog, int id) {
        dialog.dismiss();

    }

    /**
     * Walks the history list and deletes each checked entry, first in Realm and then from the
     * list. After a removal, the size i and the index j both drop by one, so the element that
     * shifted into slot j is examined next. Example: with [A checked, B checked, C], A is removed
     * at j=0, then B, now at index 0, is removed, and C stays.
     */
    void confirmHistoryDelete(DialogInterface dialog, int id) {
        int j = 0;
        int i = historyManagerArr.size();

        while (j < i) {
            if (historyManagerArr.get(j).isCheckStat()) {
                // The Realm delete must come before remove(j), because it looks the ID up by this
                // same index.
                deleteRowsPrinted(j);
                historyManagerArr.remove(j);
                i -= 1;
                j -= 1;
            }
            j += 1;
        }

        // The list changed, so the view is refreshed and the button states are recomputed for the
        // history tab.
        adapter.notifyDataSetChanged();
        checkCurrentArrayIsEmpty(false);
        anyItemIsCheck();

    }

    static void dismissSavedDeleteDialog(DialogInterface dialog, int id) {
        dialog.dismiss();

    }

    /**
     * Saved-tab counterpart of confirmHistoryDelete, with the same index step-back after each
     * removal.
     */
    void confirmSavedDelete(DialogInterface dialog, int id) {
        int j = 0;
        int i = savedManagerArr.size();

        while (j < i) {
            if (savedManagerArr.get(j).isCheckStat()) {
                deleteRows(j);
                savedManagerArr.remove(j);
                i -= 1;
                j -= 1;
            }
            j += 1;
        }
        adapter.notifyDataSetChanged();
        checkCurrentArrayIsEmpty(true);
        anyItemIsCheck();
    }

    void onRemoveFragmentClick(View view) {
        customFragmentListener.removeAFragment();
    }

    void onCloseClick(View view) {
        customFragmentListener.removeAFragment();
    }

    /**
     * Switches to the saved tab. It sets the title and scrolls to the top, then updates the tab
     * buttons only when the tab actually changes. It always recomputes the button states and
     * redraws from savedManagerArr, then clears every history check mark so that tab reopens
     * unchecked.
     */
    void onSavedTabClick(Button bPrint, Button bSaved, View view) {
        make_center_lbl.setText(getString(R.string.saved_files));
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (!tab1Stat) {
            tab1Stat = true;
            tab2Stat = false;
            bPrint.setTextColor(getResources().getColor(R.color.textNotSelectedFilesTab, null));
            bSaved.setTextColor(getResources().getColor(R.color.white, null));
            bSaved.setActivated(true);
            bPrint.setActivated(false);
        }
        // tab1Stat must already be true here, because the adapter and anyItemIsCheck both read it
        // to choose the list.
        checkCurrentArrayIsEmpty(true);
        anyItemIsCheck();
        adapter.notifyDataSetChanged();

        int j = 0;
        int i = historyManagerArr.size();

        while (j < i) {
            historyManagerArr.get(j).setCheckStat(false);
            j += 1;
        }
    }


    /**
     * Mirror of onSavedTabClick. It shows the history list and clears every check mark in the
     * saved list.
     */
    void onHistoryTabClick(Button bPrint, Button bSaved, View view) {
        make_center_lbl.setText(getString(R.string.print_history));
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (!tab2Stat) {
            tab1Stat = false;
            tab2Stat = true;
            bPrint.setTextColor(getResources().getColor(R.color.white, null));
            bSaved.setTextColor(getResources().getColor(R.color.textNotSelectedFilesTab, null));
            bSaved.setActivated(false);
            bPrint.setActivated(true);
        }
        checkCurrentArrayIsEmpty(false);
        anyItemIsCheck();
        adapter.notifyDataSetChanged();

        int j = 0;
        int i = savedManagerArr.size();

        while (j < i) {
            savedManagerArr.get(j).setCheckStat(false);
            j += 1;
        }

    }


    void refreshAdapterView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles select mode and slides the button bar in or out. Leaving select mode also unchecks
     * every row in the current tab.
     */
    void onSelectToggleClick(View view) {
        if (isSelectItem) {
            selectOnOff.setText(getString(R.string.select));
            isSelectItem = false;
            showViewAnim(false);
            updateStateAllFiles(false);
        } else {
            selectOnOff.setText(getString(R.string.deselect));
            isSelectItem = true;
            showViewAnim(true);
        }
        // The redraw is posted 200 ms later on this thread's looper, so rows rebind with the new
        // isSelectItem value and show or hide their check boxes.
        new Handler().postDelayed(this::refreshAdapterView, 200);
    }

    /**
     * Runs on the main thread from onRefresh. It reloads only the saved list, so the history list
     * keeps its entries and checks. The empty-state check runs only when the saved tab is the one
     * showing.
     */
    void runRefreshReload() {
        initSavedFile();
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        if (tab1Stat()) {
            checkCurrentArrayIsEmpty(true);
        }

    }

    static void cancelPrintedPopup(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Opens the history entry at position without edit mode (false) when the dialog's negative
     * button is pressed.
     */
    void onPrintedOpenSelected(int position, DialogInterface dialog, int id) {
        customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), false, FileType.HISTORY);
    }


    /**
     * Opens the history entry at position in edit mode (true) when the dialog's positive button is
     * pressed.
     */
    void onPrintedEditSelected(int position, DialogInterface dialog, int id) {
        customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), true, FileType.HISTORY);
    }


    static void cancelSavedPopup(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    void onSavedOpenSelected(int position, DialogInterface dialog, int id) {
        customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), false, FileType.SAVE);
    }


    void onSavedEditSelected(int position, DialogInterface dialog, int id) {
        customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), true, FileType.SAVE);
    }

    /**
     * When RealmApplication.TAPE_IS_BLANK is set, the entry opens at once without edit mode.
     * Otherwise a non-cancelable dialog offers three choices: neutral cancels, negative opens, and
     * positive opens for editing.
     */
    private void showPrintedPopup(int position) {
        if (RealmApplication.TAPE_IS_BLANK) {
            customFragmentListener.loadCommonFile(historyManagerArr.get(position).getFileID(), false, FileType.HISTORY);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext(), R.style.MyDialog);
            builder.setTitle(R.string.save_msg);
            builder.setMessage(R.string.confirm_save);

            builder.setCancelable(false);
            builder.setNeutralButton(R.string.cancel, FileManagerFrag::cancelPrintedPopup);
            builder.setNegativeButton(R.string.no, (dialog, id) -> onPrintedOpenSelected(position, dialog, id));
            builder.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, id) -> onPrintedEditSelected(position, dialog, id));
            AlertDialog mDialog = builder.create();
            mDialog.show();
            // The message view is looked up after show(), since the dialog's content is built
            // then. A null result leaves the default styling in place.
            TextView message = mDialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.START);
                message.setTextSize(11);
            }
        }
    }

    /**
     * Saved-tab twin of showPrintedPopup, opening entries with FileType.SAVE instead of
     * FileType.HISTORY.
     */
    private void showSavedPopup(int position) {
        if (RealmApplication.TAPE_IS_BLANK) {
            customFragmentListener.loadCommonFile(savedManagerArr.get(position).getFileID(), false, FileType.SAVE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext(), R.style.MyDialog);
            builder.setTitle(R.string.save_msg);
            builder.setMessage(R.string.confirm_save);

            builder.setCancelable(false);
            builder.setNeutralButton(R.string.cancel, FileManagerFrag::cancelSavedPopup);
            builder.setNegativeButton(R.string.no, (dialog, id) -> onSavedOpenSelected(position, dialog, id));
            builder.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, id) -> onSavedEditSelected(position, dialog, id));
            AlertDialog mDialog = builder.create();
            mDialog.show();
            TextView message = mDialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.START);
                message.setTextSize(11);
            }
        }
    }

    private boolean tab1Stat() {
        return tab1Stat;
    }

    /**
     * Scans the current tab's list and stops at the first checked entry. Delete and mail are
     * enabled only when at least one entry is checked. Both buttons take their enabled state from
     * delTxtView, which was just set to the same value as mailTxtView.
     */
    public void anyItemIsCheck() {
        boolean isChecked = false;
        if (tab1Stat) {
            int j = 0;
            int i = savedManagerArr.size();

            while (j < i) {
                if (savedManagerArr.get(j).isCheckStat()) {
                    isChecked = true;
                    break;
                }
                j += 1;
            }
        } else {

            int j = 0;
            int i = historyManagerArr.size();

            while (j < i) {
                if (historyManagerArr.get(j).isCheckStat()) {
                    isChecked = true;
                    break;
                }
                j += 1;
            }
        }
        if (isChecked) {
            deleteBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button));
            mailBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button));
            delTxtView.setEnabled(true);
            mailTxtView.setEnabled(true);
        } else {
            deleteBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button_disable));
            mailBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button_disable));
            delTxtView.setEnabled(false);
            mailTxtView.setEnabled(false);
        }
        deleteBtn.setEnabled(delTxtView.isEnabled());
        mailBtn.setEnabled(delTxtView.isEnabled());
    }

    /**
     * Enables select-all, delete and mail only when the chosen list has entries, and switches
     * their backgrounds to match. Delete and mail can end up enabled with nothing checked, so
     * callers usually follow this with anyItemIsCheck to narrow them.
     */
    public void checkCurrentArrayIsEmpty(boolean isFirstTab) {
        boolean hasItems = false;
        if (isFirstTab) {
            if (savedManagerArr.isEmpty()) {
                hasItems = false;
            } else {
                hasItems = true;
            }

        } else {
            if (historyManagerArr.isEmpty()) {
                hasItems = false;
            } else {
                hasItems = true;
            }
        }
        selectAllTxtView.setEnabled(hasItems);
        delTxtView.setEnabled(hasItems);
        mailTxtView.setEnabled(hasItems);
        select_all_lbl.setEnabled(hasItems);
        deleteBtn.setEnabled(hasItems);
        mailBtn.setEnabled(hasItems);

        if (hasItems) {
            select_all_lbl.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button));
            // Delete and mail copy select-all's current alpha, which this method never changes.
            deleteBtn.setAlpha(select_all_lbl.getAlpha());
            mailBtn.setAlpha(select_all_lbl.getAlpha());
            deleteBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button));
            mailBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button));
        } else {
            select_all_lbl.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button_disable));
            deleteBtn.setAlpha(select_all_lbl.getAlpha());
            mailBtn.setAlpha(select_all_lbl.getAlpha());
            deleteBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button_disable));
            mailBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_radius_button_disable));
        }
    }

    /**
     * Opens its own Realm instance and runs the delete as a synchronous transaction. The
     * try-with-resources closes the instance as soon as the transaction returns.
     */
    public void deleteRows(int position) {
        try (Realm realmForDelete = Realm.getDefaultInstance()) {
            realmForDelete.executeTransaction(realm -> {
                    deleteSavedRealmRow(position, realm);
            });
        }
    }


    /**
     * History counterpart of deleteRows, running deleteHistoryRealmRow in its own synchronous
     * transaction.
     */
    public void deleteRowsPrinted(int position) {
        try (Realm realmForDelete = Realm.getDefaultInstance()) {
            realmForDelete.executeTransaction(realm -> {
                deleteHistoryRealmRow(position, realm);
            });
        }
    }

    /**
     * Returns empty extras, so view-model factories get no key-value extras from this fragment.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * This will initialize list with printed files
     */
    public void initPrintedFile() {
        // A new list replaces the old one once it is filled, so every earlier entry and check mark
        // is dropped, and a load in the background never changes the list on screen.
        ArrayList<FileManagerModel> historyList = new ArrayList<>();
        // Runs on the InitDataAsync worker thread, so it opens its own Realm instance and closes
        // it before the list is published. The results are newest first by updatedDate.
        try (Realm realmForGet = Realm.getDefaultInstance()) {
            RealmResults<HistoryFile> historyFileRealmResults = realmForGet.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);

            Iterator<HistoryFile> historyFileRealmItRes = historyFileRealmResults.iterator();
            while (historyFileRealmItRes.hasNext()) {
                HistoryFile model = historyFileRealmItRes.next();

                // Load thumbnail data from Realm
                byte[] thumbnailData = model.realmGet$thumbnailData();
                // Each thumbnail byte array is decoded to a full Bitmap. The width test only
                // scales images wider than 2000 pixels, so a width of exactly 2000 is kept as is.
                Bitmap thumbBitmap = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);

                // Get the width of the decoded bitmap
                int imageWidth = thumbBitmap.getWidth();

                // If the image is too large, scale it down
                Bitmap thumbnail;
                if (imageWidth > 2000) {
                    thumbnail = DefineClass.scaleDownBmp(thumbBitmap);
                } else {
                    thumbnail = thumbBitmap;
                }


                // Add the model to the history array
                historyList.add(new FileManagerModel(model.realmGet$historyFileID(), thumbnail, false));
            }
        }
        // The single volatile write publishes the finished list to the main thread.
        historyManagerArr = historyList;

    }

    /**
     * This will initialize list with saved files
     */
    public void initSavedFile() {
        // A new list replaces the old one once it is filled, so every saved entry loses its check
        // mark on reload.
        ArrayList<FileManagerModel> savedList = new ArrayList<>();
        // Saved-file counterpart of the query above, using the same descending updatedDate order
        // that onClick relies on when sharing.
        try (Realm realmForGet = Realm.getDefaultInstance()) {
            RealmResults<SavedFile> savedFileRealmResults = realmForGet.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);

            Iterator<SavedFile> savedFileRealmItRes = savedFileRealmResults.iterator();
            while (savedFileRealmItRes.hasNext()) {
                SavedFile model = savedFileRealmItRes.next();

                // Load thumbnail data from Realm
                byte[] thumbnailData = model.realmGet$thumbnailData();
                Bitmap thumbBitmap = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);

                // Get the width of the decoded bitmap
                int imageWidth = thumbBitmap.getWidth();

                // If the image is too large, scale it down
                Bitmap thumbnail;
                if (imageWidth > 2000) {
                    thumbnail = DefineClass.scaleDownBmp(thumbBitmap);
                } else {
                    thumbnail = thumbBitmap;
                }

                // Add the model to the saved array
                savedList.add(
                        new FileManagerModel(model.realmGet$savedFileID(), thumbnail, false));
            }
        }
        // Replaces the saved list in one volatile write. The adapter sees the new entries only
        // after the next notifyDataSetChanged.
        savedManagerArr = savedList;

    }

    /**
     * Returns true as soon as any history entry is checked, and false for an empty list.
     */
    public boolean isCheckHis() {
        boolean checked = false;
        for (FileManagerModel model : historyManagerArr) {
            if (model.isCheckStat()) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    /**
     * Saved-list counterpart of isCheckHis, returning false when the list is empty.
     */
    public boolean isCheckedItems() {
        boolean checked = false;
        for (FileManagerModel model : savedManagerArr) {
            if (model.isCheckStat()) {
                checked = true;
                break;
            }
        }
        return checked;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after onCreateView, and every adapter call elsewhere relies
        // on this having run.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FileListingAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_lbl:
                // Select-all only acts in select mode. It checks every row of the current tab and
                // never unchecks them.
                if (isSelectItem) {
                    updateStateAllFiles(true);
                }
                break;
            case R.id.deleteBtn:
                // A confirmation dialog is shown only when the current tab has at least one
                // checked entry. The positive button then runs the matching confirm method.
                if (tab1Stat) {
                    if (isCheckedItems()) {
                        builderClear.setTitle(R.string.del_saved_title);
                        builderClear.setMessage(R.string.del_saved_msg);
                        builderClear.setCancelable(false);
                        builderClear.setNegativeButton(R.string.cancel, FileManagerFrag::dismissSavedDeleteDialog);
                        builderClear.setPositiveButton(R.string.deleteFilesButton, this::confirmSavedDelete);
                        builderClear.create().show();
                    }
                } else {
                    if (isCheckHis()) {
                        builderClear.setTitle(R.string.del_his_title);
                        builderClear.setMessage(R.string.del_his_msg);
                        builderClear.setCancelable(false);
                        builderClear.setNegativeButton(R.string.cancel, FileManagerFrag::dismissHistoryDeleteDialog);
                        builderClear.setPositiveButton(R.string.deleteFilesButton, this::confirmHistoryDelete);
                        builderClear.create().show();
                    }
                }
                break;
            case R.id.mailBtn:
                if (isSelectItem) {
                    if (tab1Stat) {
                        if (isCheckedItems()) {
                            try (Realm realm = Realm.getDefaultInstance()) {
                                ArrayList<SavedFile> savedFiles = new ArrayList<>();
                                RealmResults<SavedFile> savedFileRealmResults = realm.where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                                // The checked index i is used directly on a fresh query with the
                                // same sort. This depends on savedManagerArr having been built
                                // from that same order with no rows changed since the load.
                                for (int i = 0; i < savedManagerArr.size(); i++) {
                                    if (savedManagerArr.get(i).isCheckStat()) {
                                        savedFiles.add(savedFileRealmResults.get(i));
                                    }
                                }
                                // The Realm instance is still open during this call, because it
                                // sits inside the try block.
                                customFragmentListener.shareSavedTab(savedFiles);
                            }
                        }
                    } else {
                        if (isCheckHis()) {
                            ArrayList<HistoryFile> historyFiles = new ArrayList<>();
                            try (Realm realm = Realm.getDefaultInstance()) {
                                // Same index matching as the saved branch: history list position i
                                // maps to the i-th result of the same descending updatedDate
                                // query.
                                RealmResults<HistoryFile> historyFileRealmResults = realm.where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                                for (int i = 0; i < historyManagerArr.size(); i++) {
                                    if (historyManagerArr.get(i).isCheckStat()) {
                                        historyFiles.add(historyFileRealmResults.get(i));
                                    }
                                }
                            }

                            customFragmentListener.sharePrintedTab(historyFiles);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Casts the hosting context, so the host must implement CustomFragmentListener or this
        // cast throws.
        customFragmentListener = (CustomFragmentListener) getContext();
        View view;
        // Layout 1 is used when DefineClass.WHERE_FROM_FRAGMENT is 1. Any other value uses layout
        // 2, which adds a home-back image that also removes the fragment.
        if (DefineClass.WHERE_FROM_FRAGMENT == 1) {
            view = inflater.inflate(R.layout.files_fragment_layout_1, container, false);
        } else {
            view = inflater.inflate(R.layout.files_fragment_layout_2, container, false);
            View homeBackImg = view.findViewById(R.id.homeBackImg);
            homeBackImg.setOnClickListener(this::onRemoveFragmentClick);
        }


        View closeBtn = view.findViewById(R.id.backFragmentBtn);
        closeBtn.setOnClickListener(this::onCloseClick);

        recyclerView = view.findViewById(R.id.fileListing);

        Button savedTabBtn = view.findViewById(R.id.savedFileBtn);
        Button printedTabBtn = view.findViewById(R.id.printFileBtn);

        selectOnOff = view.findViewById(R.id.make_select_lbl);
        select_all_lbl = view.findViewById(R.id.select_all_lbl);
        mailBtn = view.findViewById(R.id.mailBtn);
        btnBlock = view.findViewById(R.id.btnBlock);

        selectAllTxtView = view.findViewById(R.id.selectAllTxtView);
        delTxtView = view.findViewById(R.id.delTxtView);
        mailTxtView = view.findViewById(R.id.mailTxtView);
        spinnerGr = view.findViewById(R.id.spinnerGr);

        make_center_lbl = view.findViewById(R.id.make_center_lbl);
        // The screen starts on the saved tab, matching the initial tab1Stat value of true.
        savedTabBtn.setActivated(true);
        printedTabBtn.setActivated(false);
        savedTabBtn.setOnClickListener(v -> onSavedTabClick(printedTabBtn, savedTabBtn, v));
        printedTabBtn.setOnClickListener(v -> onHistoryTabClick(printedTabBtn, savedTabBtn, v));
        selectOnOff.setOnClickListener(this::onSelectToggleClick);

        // Built from the RecyclerView's context, so it needs recyclerView assigned just above.
        builderClear = new AlertDialog.Builder(recyclerView.getContext(), R.style.AlertDialogTheme);

        deleteBtn = view.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        select_all_lbl.setOnClickListener(this);
        mailBtn.setOnClickListener(this);

        // The load runs in the background, so the lists may still be empty at the next line. The
        // controls start disabled, and onPostExecute repeats the check once both lists are filled.
        new InitDataAsync().execute();
        checkCurrentArrayIsEmpty(tab1Stat);
        return view;
    }

    /**
     * EventBus delivers on the main thread, and only between onStart and onStop. A refresh event
     * with isRefresh false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshFileEvent event) {
        if (event.isRefresh) {
            // The reload is posted one second later rather than run at once.
            new Handler().postDelayed(this::runRefreshReload, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For each Uri, the MediaStore DATA path is resolved and that file is deleted if it
        // exists. Success or failure is only logged.
        if (isSend) {
            for (Uri uri : uriArrayList) {
                File file = new File(getFilePath(uri));
                if (file.exists()) {
                    if (file.delete()) {
                        LogUtil.LogI("file Deleted :");
                    } else {
                        LogUtil.LogI("file not Deleted :");
                    }
                }
            }

            isSend = false;
        }
        // Recomputed on every resume, so the buttons match the current check marks after returning
        // to the screen.
        anyItemIsCheck();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the fragment receives RefreshFileEvent only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Slides the button bar up by its own height and fades it in, or moves it back down and fades
     * it out. setListener(null) clears any listener left on the view's shared animator.
     */
    public void showViewAnim(boolean isShow) {
        if (isShow) {
            btnBlock.animate().translationY(btnBlock.getHeight() * -1).alpha(1).setListener(null);
        } else {
            btnBlock.animate().translationY(btnBlock.getHeight()).alpha(0).setListener(null);
        }
        anyItemIsCheck();
    }

    /**
     * Sets every entry of the current tab to isCheck, redraws, and recomputes the buttons. The
     * other tab's checks are left alone.
     */
    public void updateStateAllFiles(boolean isCheck) {
        isSelectAll = isCheck;
        if (tab1Stat) {
            int j = 0;
            int i = savedManagerArr.size();

            while (j < i) {
                savedManagerArr.get(j).setCheckStat(isCheck);
                j += 1;
            }
        } else {
            int j = 0;
            int i = historyManagerArr.size();

            while (j < i) {
                historyManagerArr.get(j).setCheckStat(isCheck);
                j += 1;
            }
        }
        adapter.notifyDataSetChanged();
        anyItemIsCheck();
    }

    /**
     * Reads the list chosen by tab1Stat at bind time, so callers must change tab1Stat before
     * calling notifyDataSetChanged.
     */
    public class FileListingAdapter extends RecyclerView.Adapter<FileListingRecyclerHolder> {

        @NonNull
        @Override
        public FileListingRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item_cardview, parent, false);
            return new FileListingRecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FileListingRecyclerHolder holder, int position) {
            // The check box is INVISIBLE outside select mode, so it keeps its space and the layout
            // does not shift. In select mode, the check mark is shown only for checked entries.
            int checkValue = View.GONE;
            if (tab1Stat) {
                holder.leftImageView.setImageBitmap(savedManagerArr.get(position).getImgLink());
                if (isSelectItem) {
                    holder.rightCheckBox.setVisibility(View.VISIBLE);
                    checkValue = savedManagerArr.get(position).isCheckStat() ? View.VISIBLE : View.GONE;
                    holder.checkMark.setVisibility(checkValue);
                } else {
                    holder.rightCheckBox.setVisibility(View.INVISIBLE);
                    holder.checkMark.setVisibility(View.GONE);
                }
            } else {
                holder.leftImageView.setImageBitmap(historyManagerArr.get(position).getImgLink());
                holder.rightCheckBox.setVisibility(View.VISIBLE);

                if (isSelectItem) {
                    holder.rightCheckBox.setVisibility(View.VISIBLE);
                    checkValue = historyManagerArr.get(position).isCheckStat() ? View.VISIBLE : View.GONE;
                    holder.checkMark.setVisibility(checkValue);
                } else {
                    holder.rightCheckBox.setVisibility(View.INVISIBLE);
                    holder.checkMark.setVisibility(View.GONE);
                }
            }

            // With DefineClass.DEV set, each row shows its adapter position as text.
            if (DefineClass.DEV) {
                holder.countSaved.setVisibility(View.VISIBLE);
                holder.countSaved.setText(String.valueOf(position));
            } else {
                holder.countSaved.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Returns the total count of items in the list
            if (tab1Stat)
                return savedManagerArr.size();
            else
                return historyManagerArr.size();
        }
    }

    /**
     * Holds one row's views. Its click handler reads and writes the outer fragment's lists and
     * mode flags directly.
     */
    public class FileListingRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card_view;
        ImageView leftImageView;
        View rightCheckBox;
        ImageView checkMark;
        TextView countSaved;

        public FileListingRecyclerHolder(@NonNull View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            leftImageView = itemView.findViewById(R.id.leftImageView);
            rightCheckBox = itemView.findViewById(R.id.rightCheckBox);
            checkMark = itemView.findViewById(R.id.checkMark);
            countSaved = itemView.findViewById(R.id.countSaved);
            card_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the list is being re-laid out (position -1) is ignored.
            if (view.getId() == card_view.getId() && getBindingAdapterPosition() >= 0) {
                // The new check state is the opposite of what the row shows: a hidden mark means
                // the tap checks the entry.
                boolean isCheck = checkMark.getVisibility() == View.GONE ? true : false;
                // Outside select mode, the tap opens the file through the popup for the current
                // tab instead of changing a check mark.
                if (tab1Stat) {
                    if (isSelectItem)
                        savedManagerArr.get(getBindingAdapterPosition()).setCheckStat(isCheck);
                    else
                        showSavedPopup(getBindingAdapterPosition());
                } else {
                    if (isSelectItem)
                        historyManagerArr.get(getBindingAdapterPosition()).setCheckStat(isCheck);
                    else
                        showPrintedPopup(getBindingAdapterPosition());
                }
            }
            // The whole list is redrawn and the buttons recomputed after every tap, including taps
            // that were ignored.
            adapter.notifyDataSetChanged();
            anyItemIsCheck();
        }
    }

    /**
     * Shows the spinner on the main thread, loads both lists on a worker thread, then hides the
     * spinner and redraws on the main thread.
     */
    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            spinnerGr.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Both lists are loaded before onPostExecute runs, so each tab has data ready for the
            // first redraw.
            initSavedFile();
            initPrintedFile();
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            spinnerGr.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // The empty check always uses the saved list, whichever tab is showing at that moment.
            checkCurrentArrayIsEmpty(true);
        }
    }
}
