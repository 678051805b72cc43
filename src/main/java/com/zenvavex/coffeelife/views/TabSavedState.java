/*
 * Saved view state carrying one selected tab position on top of the parent state.
 */
package com.zenvavex.coffeelife.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class TabSavedState extends View.BaseSavedState {
    int selectedPosition;

    /**
     * Android needs this static CREATOR to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<TabSavedState> CREATOR = new Parcelable.Creator<TabSavedState>() {
        @Override
        public TabSavedState createFromParcel(Parcel in) {
            return new TabSavedState(in);
        }

        @Override
        public TabSavedState[] newArray(int size) {
            return new TabSavedState[size];
        }
    };
    
    private TabSavedState(Parcel in) {
        super(in);
        // The int is read after the superclass data, in the order writeToParcel writes it; the two
        // must stay in step.
        selectedPosition = in.readInt();
    }

    TabSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectedPosition);
    }
}
