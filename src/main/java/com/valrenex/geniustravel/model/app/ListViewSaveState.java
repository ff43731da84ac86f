/*
 * Carries a list's scroll position, the first visible position and the top offset, through an
 * Android Parcel as two ints. writeToParcel and the private Parcel constructor must handle them in
 * the same order, and CREATOR hands that constructor to the framework.
 */
package com.valrenex.geniustravel.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class ListViewSaveState implements Parcelable
{
    public int firstVisiblePosition;
    public int top;

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(firstVisiblePosition);
        dest.writeInt(top);
    }

    public ListViewSaveState() {}

    /**
     * Reads the position before top, matching the order writeToParcel writes them.
     */
    private ListViewSaveState(Parcel in)
    {
        firstVisiblePosition = in.readInt();
        top = in.readInt();
    }

    public static final Creator<ListViewSaveState> CREATOR = new Creator<ListViewSaveState>()
    {
        public ListViewSaveState createFromParcel(Parcel source)
        {
            return new ListViewSaveState(source);
        }

        public ListViewSaveState[] newArray(int size)
        {
            return new ListViewSaveState[size];
        }
    };
}
