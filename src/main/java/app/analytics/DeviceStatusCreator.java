/*
 * Reads and writes DeviceStatus objects in a numbered-field parcel layout. writeDeviceStatus
 * writes six numbered fields between a start marker and a closing zzI call, and createDeviceStatus
 * reads them back by field number into local values before building the object. Fields that are
 * absent from the parcel keep their defaults, which are 0, 0.0, false and null. createFromParcel
 * and newArray are the untyped Parcelable.Creator entry points, and they delegate to the typed
 * methods.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.internal.DeviceStatus;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class DeviceStatusCreator
        implements Parcelable.Creator {

    public DeviceStatusCreator() {
    }

    /**
     * The field numbers written here must match the cases in createDeviceStatus, which reads field
     * 1 as versionCode, 2 as volume, 3 as muted, 4 as activeInputState, 5 as applicationMetadata
     * and 6 as standbyState.
     */
    public static void writeDeviceStatus(DeviceStatus deviceStatus, Parcel parcel, int flags) {
        int start = zzb.zzav(parcel);
        zzb.zzc(parcel, 1, deviceStatus.Thanhhoai387());
        zzb.zza(parcel, 2, deviceStatus.Hoangdung326());
        zzb.zza(parcel, 3, deviceStatus.thuylieu21071990());
        zzb.zzc(parcel, 4, deviceStatus.Huyhung1985206());
        zzb.zza(parcel, 5, deviceStatus.tannb456817(), flags, false);
        zzb.zzc(parcel, 6, deviceStatus.khanhphuong456vn());
        zzb.zzI(parcel, start);
    }

    public DeviceStatus createDeviceStatus(Parcel parcel) {
        int standbyState = 0;
        int end = zza.zzau(parcel);
        double volume = 0.0D;
        boolean muted = false;
        int activeInputState = 0;
        ApplicationMetadata applicationMetadata = null;
        int versionCode = 0;
        // Each pass reads one field header and stores the value by its field number, so a repeated
        // field number overwrites the earlier value. The loop ends only through the return or the
        // throw.
        do {
            if (parcel.dataPosition() >= end) {
                // Landing past end means a field ran over the parcel's declared size, so the read
                // fails with ParseException instead of returning partial data.
                if (parcel.dataPosition() != end) {
                    throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
                } else {
                    return new DeviceStatus(versionCode, volume, muted, activeInputState, applicationMetadata, standbyState);
                }
            }
            int header = zza.zzat(parcel);
            switch (zza.zzcc(header)) {
                // Any field number outside 1 to 6 is handed to zza.zzb with its header and is not
                // stored.
                default:
                    zza.zzb(parcel, header);
                    break;

                case 1:
                    versionCode = zza.zzg(parcel, header);
                    break;

                case 2:
                    volume = zza.zzn(parcel, header);
                    break;

                case 3:
                    muted = zza.zzc(parcel, header);
                    break;

                case 4:
                    activeInputState = zza.zzg(parcel, header);
                    break;

                case 5:
                    applicationMetadata = zza.zza(parcel, header, ApplicationMetadata.CREATOR);
                    break;

                case 6:
                    standbyState = zza.zzg(parcel, header);
                    break;
            }
        } while (true);
    }

    public DeviceStatus[] newDeviceStatusArray(int size) {
        return new DeviceStatus[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createDeviceStatus(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newDeviceStatusArray(size);
    }
}
