/*
 * Menu screen whose rows forward taps to the host through CustomFragmentListener. It also has a
 * guide switch stored in DefineClass.ALLOW_SNAP and the "SnapSwitch" preference, and a BLE status
 * row. onCreateView styles the BLE row from the host's getScanStatus and getBleStatus. Afterwards
 * the host keeps it in step by calling the public styleBleCell methods or updateFragment, which
 * need the view to exist. Backup and restore rows are shown only when DefineClass.DEV is true. The
 * QA row checks connectivity first.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

public class MenuFragment extends Fragment {
    private static final String TAG = "viewlog";
    RelativeLayout settingBLEScan;
    TextView statusTitle;
    private ImageView mIndicatorImg;
    Switch guideSwBtn;
    CustomFragmentListener customFragmentListener;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    /**
     * This runs after onCreateView has assigned guideSwBtn and attached its listener. If
     * ALLOW_SNAP differs from the current checked state, snapSwitch runs and writes the same value
     * back to preferences.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        guideSwBtn.setChecked(DefineClass.ALLOW_SNAP);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_layout, container, false);
        customFragmentListener = (CustomFragmentListener) getContext();
        RelativeLayout savedFiles = view.findViewById(R.id.savedFilesTitle);
        savedFiles.setOnClickListener(this::saveFile);
        RelativeLayout backUpBtn = view.findViewById(R.id.backupBtn);
        backUpBtn.setOnClickListener(this::backupAll);
        RelativeLayout restoreBtn = view.findViewById(R.id.restoreBtn);
        restoreBtn.setOnClickListener(this::restore);
        RelativeLayout settingBtn = view.findViewById(R.id.settingRelative);
        settingBtn.setOnClickListener(this::openSetting);
        RelativeLayout manualBtn = view.findViewById(R.id.manualTitle);
        manualBtn.setOnClickListener(this::openManual);
        RelativeLayout cprBtn = view.findViewById(R.id.copyrightTitle);
        cprBtn.setOnClickListener(this::openCopyright);
        RelativeLayout qaBtn = view.findViewById(R.id.qaBtn);
        CustomTool.getLang();
        qaBtn.setOnClickListener(this::openQa);
        guideSwBtn = view.findViewById(R.id.guideSwBtn);
        // A static method reference works here because snapSwitch touches no fragment state, only
        // the global flag and the preference.
        guideSwBtn.setOnCheckedChangeListener(MenuFragment::snapSwitch);
        statusTitle = view.findViewById(R.id.statusTitle);
        mIndicatorImg = view.findViewById(R.id.loadingIcon);
        settingBLEScan = view.findViewById(R.id.settingBLEScan);
        settingBLEScan.setOnClickListener(this::scanBle);
        // Scanning or stopped styling is applied first. When the host also reports a connection,
        // the connected styling runs last and re-enables the row and sets the connected text.
        if (customFragmentListener.getScanStatus()) {
            styleBleCellScanning();
        } else {
            styleBleCellStop();
        }
        if (customFragmentListener.getBleStatus()) {
            styleBleCellConnected();
        }
        if(DefineClass.DEV){
            backUpBtn.setVisibility(View.VISIBLE);
            restoreBtn.setVisibility(View.VISIBLE);
        }else{
            backUpBtn.setVisibility(View.GONE);
            restoreBtn.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void saveFile(View v) {
        customFragmentListener.clickSaveFile();
    }

    void backupAll(View v){
        customFragmentListener.clickBackupAll();
    }

    void restore(View v){
        customFragmentListener.clickRestore();
    }

    void openSetting(View v) {
        customFragmentListener.clickSetting();
    }

    void openManual(View v){
        customFragmentListener.clickManual();
    }

    void openCopyright(View v){
        customFragmentListener.clickCopyright();
    }

    void openQa(View v) {
        // Without an active network, an alert is shown and the QA screen is not opened.
        if (isNetworkConnected()) {
            customFragmentListener.clickQA();
        } else {
            SingleTonAlertDialog.getInstance().AlertDialogWithBtn(getActivity(), "\u6ca1\u6709\u4e92\u8054\u7f51", "OK", false);
        }
    }

    /**
     * DefineClass.ALLOW_SNAP holds the value in memory, and the "SnapSwitch" preference keeps it
     * across launches.
     */
    static void snapSwitch(CompoundButton buttonView, boolean isChecked) {
        DefineClass.ALLOW_SNAP = isChecked;
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", isChecked);
    }

    void scanBle(View v){
        // A scan is started only while not connected. The row switches to scanning style only if
        // the host reports that the scan began.
        if (!customFragmentListener.getBleStatus()) {
            boolean res = customFragmentListener.scanBleForFragment();
            if (res) {
                styleBleCellScanning();
            }
        }
    }

    //check net
    public boolean isNetworkConnected() {
        // getActiveNetworkInfo is null when there is no default network, and the short-circuit
        // returns false before isConnected is called.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) CustomTool.getDefaultContext().getSystemService(Context.CONNECTIVITY_SERVICE);   // ネットワークの接続状態取得クラス
        return mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isConnected();   //ネットワークに接続していることを確認
    }


    /**
     * Loading a null drawable through Glide stops the animated indicator. The row is re-enabled,
     * and the status text shows the connected string in connected_color.
     */
    public void styleBleCellConnected() {
        Glide.with(CustomTool.getDefaultContext())
                .asGif()
                .load((Drawable) null)
                .into(mIndicatorImg);
        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
        statusTitle.setText(R.string.connected);
        statusTitle.setTextColor(getResources().getColor(R.color.connected_color));
    }

    /**
     * The row is disabled and greyed while scanning so another scan cannot be started. The status
     * text turns red but keeps its current wording.
     */
    public void styleBleCellScanning() {
        settingBLEScan.setEnabled(false);
        settingBLEScan.setClickable(false);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.super_light_gray1, null));
        statusTitle.setTextColor(getResources().getColor(R.color.red_color, null));
        Glide.with(CustomTool.getDefaultContext())
                .asGif()
                .load(R.drawable.ble_loading)
                .into(mIndicatorImg);
    }

    /**
     * Clears the indicator and re-enables the row. statusTitle's text and color are left
     * unchanged.
     */
    public void styleBleCellStop() {
        Glide.with(CustomTool.getDefaultContext())
                .asGif()
                .load((Drawable) null)
                .into(mIndicatorImg);
        settingBLEScan.setEnabled(true);
        settingBLEScan.setClickable(true);
        settingBLEScan.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the status text and color from the current connection state, then always applies the
     * stopped styling, so the indicator is cleared either way. It must run only after
     * onCreateView, because statusTitle is assigned there.
     */
    public void updateFragment() {
        if (customFragmentListener.getBleStatus()) {
            statusTitle.setText(getString(R.string.connected));
            statusTitle.setTextColor(getResources().getColor(R.color.connected_color, null));
        } else {
            statusTitle.setText(getString(R.string.disconnected));
            statusTitle.setTextColor(getResources().getColor(R.color.red_color, null));
        }
        styleBleCellStop();
    }


}
