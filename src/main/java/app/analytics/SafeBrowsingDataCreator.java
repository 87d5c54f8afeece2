/*
 * Reads and writes SafeBrowsingData in a numbered-field parcel layout. The writer puts field 1 and
 * field 2 between a start marker and zzI, and the reader loops over field headers until the
 * declared end, then builds the object. versionCode defaults to 0 and metadata defaults to null
 * when absent.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.safetynet.SafeBrowsingData;

public class SafeBrowsingDataCreator
        implements Parcelable.Creator {

    public SafeBrowsingDataCreator() {
    }

    /**
     * Field 1 comes from the Thanhhoai387 field and field 2 from the Thanhhoai387() method. These
     * numbers must line up with the reader's cases, where 1 is versionCode and 2 is metadata.
     */
    public static void writeSafeBrowsingData(SafeBrowsingData data, Parcel parcel, int flags) {
        int start = zzb.zzav(parcel);
        zzb.zzc(parcel, 1, data.Thanhhoai387);
        zzb.zza(parcel, 2, data.Thanhhoai387(), false);
        zzb.zzI(parcel, start);
    }

    public SafeBrowsingData createSafeBrowsingData(Parcel parcel) {
        int end = zza.zzau(parcel);
        int versionCode = 0;
        String metadata = null;
        // A repeated field number overwrites the earlier value. Any field number other than 1 or 2
        // goes to zza.zzb and is not stored.
        while (parcel.dataPosition() < end) {
            int header = zza.zzat(parcel);
            switch (zza.zzcc(header)) {
                default:
                    zza.zzb(parcel, header);
                    break;

                case 1:
                    versionCode = zza.zzg(parcel, header);
                    break;

                case 2:
                    metadata = zza.zzp(parcel, header);
                    break;
            }
        }

        // Leaving the loop past end means the last field overran the declared size, so
        // ParseException is thrown rather than returning partly read data.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new SafeBrowsingData(versionCode, metadata);
        }
    }

    public SafeBrowsingData[] newSafeBrowsingDataArray(int size) {
        return new SafeBrowsingData[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSafeBrowsingData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newSafeBrowsingDataArray(size);
    }
}
