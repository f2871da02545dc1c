package sheetbehavior;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.fragment.app.w_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import savedstate.ViewSavedState;

/**
 * Adds one int to the base view state across save and restore.
 */
public final class SheetSavedState extends ViewSavedState {
    public static final Parcelable.Creator<SheetSavedState> CREATOR = new w_2(8);
    public final int state;

    public SheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The read order must match writeToParcel: base state first, then state.
        this.state = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.state);
    }

    public SheetSavedState(SideSheetBehavior behavior) {
        // Starts from EMPTY_STATE, so no superclass state is kept. Only h is saved.
        super(AbsSavedState.EMPTY_STATE);
        this.state = behavior.h;
    }
}
