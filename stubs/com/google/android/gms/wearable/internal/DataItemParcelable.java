// Stand-in for Google Play services' Wearable DataItemParcelable: a data item's Uri and bytes, carried in parcels.
package com.google.android.gms.wearable.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Only the Uri and bytes are carried; the library's class also carries the item's assets and a
 * version code.
 */
public class DataItemParcelable implements Parcelable {
    private final Uri uri;
    private final byte[] data;

    public DataItemParcelable(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataItemParcelable && String.valueOf(uri).equals(String.valueOf(((DataItemParcelable) o).uri))
                && Arrays.equals(data, ((DataItemParcelable) o).data);
    }

    @Override
    public int hashCode() {
        return String.valueOf(uri).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeByteArray(data);
    }

    public static final Creator<DataItemParcelable> CREATOR = new Creator<DataItemParcelable>() {
        @Override
        public DataItemParcelable createFromParcel(Parcel in) {
            return new DataItemParcelable(in.<Uri>readParcelable(Uri.class.getClassLoader()), in.createByteArray());
        }

        @Override
        public DataItemParcelable[] newArray(int size) {
            return new DataItemParcelable[size];
        }
    };
}
