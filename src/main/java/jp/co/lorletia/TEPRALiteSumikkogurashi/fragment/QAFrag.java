/*
 * Shows a Q&A layout whose only wired control is the back button. That button asks the host, cast
 * to CustomFragmentListener, to remove this fragment.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;

public class QAFrag extends Fragment implements View.OnClickListener {


    CustomFragmentListener customFragmentListener;

    public static QAFrag newInstance() {
        return new QAFrag();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qa_fragment_layout, container, false);

        // The host must implement CustomFragmentListener, or this cast throws ClassCastException.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.backFragmentBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // Only backFragmentBtn is handled, and clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.backFragmentBtn:
                customFragmentListener.removeAFragment();
                break;
        }
    }
}
