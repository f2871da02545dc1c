package sheetbehavior;

import android.view.View;

import androidx.activity.e_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import coordinator.LayoutBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import viewcompat.ViewPoster;
import viewcompat.ViewSupport;

/**
 * Posts at most one settle runnable at a time to the sheet view and records the latest requested
 * state.
 */
public final class SheetSettleHandler {
    // 0 for a side sheet, 1 for a bottom sheet
    public final int kind;
    public final LayoutBehavior behavior;
    public boolean settleScheduled;
    public int settleState;
    public final Runnable settleRunnable;

    public SheetSettleHandler(SideSheetBehavior behavior) {
        this.kind = 0;
        this.behavior = behavior;
        // The runnable type must match kind, because postSettle casts it to b_2 for 0 and e_2 for
        // 1.
        this.settleRunnable = new androidx.activity.b_2(6, this);
    }

    public final void postSettle(int state) {
        int currentKind = this.kind;
        Runnable runnable = this.settleRunnable;
        LayoutBehavior sheetBehavior = this.behavior;
        switch (currentKind) {
            case 0:
                SideSheetBehavior sideSheet = (SideSheetBehavior) sheetBehavior;
                Reference viewRef = sideSheet.o;
                // With no view, or a collected one, the request is dropped and settleState is left
                // unchanged.
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                // This is set before the scheduled check, so a call made while a post is pending
                // only updates settleState. No second post is made.
                this.settleState = state;
                if (this.settleScheduled) {
                    return;
                }
                View view = (View) sideSheet.o.get();
                androidx.activity.b_2 sideRunnable = (androidx.activity.b_2) runnable;
                WeakHashMap viewMap = ViewSupport.viewMap;
                ViewPoster.post(view, sideRunnable);
                // This is only ever set to true here. While it stays true, later calls never post
                // again.
                this.settleScheduled = true;
                return;
            default:
                BottomSheetBehavior bottomSheet = (BottomSheetBehavior) sheetBehavior;
                Reference sheetViewRef = bottomSheet.U;
                if (sheetViewRef == null || sheetViewRef.get() == null) {
                    return;
                }
                this.settleState = state;
                if (this.settleScheduled) {
                    return;
                }
                View sheetView = (View) bottomSheet.U.get();
                e_2 bottomRunnable = (e_2) runnable;
                WeakHashMap sheetViewMap = ViewSupport.viewMap;
                ViewPoster.post(sheetView, bottomRunnable);
                this.settleScheduled = true;
                return;
        }
    }

    public SheetSettleHandler(BottomSheetBehavior behavior) {
        this.kind = 1;
        this.behavior = behavior;
        this.settleRunnable = new e_2(12, this);
    }
}
