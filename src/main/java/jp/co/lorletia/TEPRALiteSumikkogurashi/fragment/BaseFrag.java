/*
 * Base fragment that ties the host's home button to the fragment's own visibility. The button is
 * hidden while the fragment is resumed or shown, and shown again when the fragment stops or is
 * hidden. The host context must implement ProcessHomeBtnInterface.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

public class BaseFrag extends Fragment {
    ProcessHomeBtnInterface processHomeBtnInterface;
    ImageView menuBtn;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // This cast throws ClassCastException in onCreate if the host does not implement
        // ProcessHomeBtnInterface.
        processHomeBtnInterface = (ProcessHomeBtnInterface)getContext();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        processHomeBtnInterface.showHomeBtn(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        processHomeBtnInterface.showHomeBtn(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        processHomeBtnInterface.showHomeBtn(true);
    }

    public interface ProcessHomeBtnInterface{
        void showMenuBtn(boolean isShow);
        void showHomeBtn(boolean isShow);
    }
}
