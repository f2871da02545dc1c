package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.realm.v_2;
import io.realm.w_2;

import java.util.WeakHashMap;

import k0.h0_2;
import k0.w0_2;

/**
 * Serves two interfaces with the same fields. d reads target as a SideSheetBehavior and value as
 * the state. execute reads target as a FileManagerFrag and passes value to the row deletion.
 */
public final class SideSheetStateHandler implements v_2, l0.v_2 {
    public final int action;
    public final Object target;
    public final int value;

    public SideSheetStateHandler(int value, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override // l0.v_2
    public boolean d(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int state = this.value;
        // States 1 (dragging) and 2 (settling) are rejected with IllegalArgumentException.
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(a0.e_2.k(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        } else if (sideSheetBehavior.o == null || sideSheetBehavior.o.get() == null) {
            sideSheetBehavior.r(state);
            return true;
        } else {
            View sheetView = (View) sideSheetBehavior.o.get();
            b0.o_2 runnable = new b0.o_2(state, 1, sideSheetBehavior);
            ViewParent parent = sheetView.getParent();
            // Defer until the pending layout pass if the view is attached
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap weakHashMap = w0_2.a;
                if (h0_2.b(sheetView)) {
                    sheetView.post(runnable);
                    return true;
                }
            }
            // Otherwise it runs synchronously. d returns true on every non-throwing path.
            runnable.run();
            return true;
        }
    }

    @Override // io.realm.v_2
    public void execute(w_2 realm) {
        switch (this.action) {
            case 0:
                FileManagerFrag.deleteHistoryRealmRow((FileManagerFrag) this.target, this.value, realm);
                return;
            // Any action other than 0 deletes from the saved list.
            default:
                FileManagerFrag.deleteSavedRealmRow((FileManagerFrag) this.target, this.value, realm);
                return;
        }
    }
}
