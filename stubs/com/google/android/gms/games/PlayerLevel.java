// Stand-in for Google Play Games services' PlayerLevel: a player level, carried in parcels; the code reads none of its values.
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerLevel implements Parcelable {
    public int levelNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(levelNumber);
    }

    public static final Creator<PlayerLevel> CREATOR = new Creator<PlayerLevel>() {
        @Override
        public PlayerLevel createFromParcel(Parcel in) {
            PlayerLevel value = new PlayerLevel();
            value.levelNumber = in.readInt();
            return value;
        }

        @Override
        public PlayerLevel[] newArray(int size) {
            return new PlayerLevel[size];
        }
    };
}
