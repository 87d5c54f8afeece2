// Stand-in for Google Play services' AccountChangeEvent: a change to a Google account, carried in parcels; the code reads none of its values.
package com.google.android.gms.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountChangeEvent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AccountChangeEvent> CREATOR = new Creator<AccountChangeEvent>() {
        @Override
        public AccountChangeEvent createFromParcel(Parcel in) {
            return new AccountChangeEvent();
        }

        @Override
        public AccountChangeEvent[] newArray(int size) {
            return new AccountChangeEvent[size];
        }
    };
}
