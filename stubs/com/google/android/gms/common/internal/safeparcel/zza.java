// Stand-in for Google Play services' safe-parcel reader under its renamed name zza (members as the code calls them); same format as SafeParcelReader.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class zza {
    private zza() {
    }

    /** Reads an object header; returns where the object ends. */
    public static int zzau(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    /** Reads a field header. */
    public static int zzat(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    /** The field id of a header. */
    public static int zzcc(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    /** Skips the field. */
    public static void zzb(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static int zzg(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static boolean zzc(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static long zzi(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static double zzn(Parcel parcel, int header) {
        return SafeParcelReader.readDouble(parcel, header);
    }

    public static String zzp(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static byte[] zzs(Parcel parcel, int header) {
        return SafeParcelReader.createByteArray(parcel, header);
    }

    public static <T extends Parcelable> T zza(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    /** Reads a list of Parcelables. */
    public static <T> ArrayList<T> zzc(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }
}
