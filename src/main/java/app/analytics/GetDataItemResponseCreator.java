/*
 * Writes and reads a GetDataItemResponse as a safe-parcel. On reading, field 1 becomes the version
 * code, field 2 the status code and field 3 a DataItemParcelable. readFromParcel loops over field
 * headers until the stated end and dispatches on each field id, so fields may arrive in any order.
 * createFromParcel and newArray just call readFromParcel and createArray.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.wearable.internal.DataItemParcelable;
import com.google.android.gms.wearable.internal.GetDataItemResponse;

public class GetDataItemResponseCreator implements Parcelable.Creator {

    public static void writeToParcel(GetDataItemResponse response, Parcel parcel, int flags) {
        int start = zzb.zzav(parcel);
        zzb.zzc(parcel, 1, response.Thanhhoai387);
        zzb.zzc(parcel, 2, response.Hoangdung326);
        zzb.zza(parcel, 3, response.thuylieu21071990, flags, false);
        zzb.zzI(parcel, start);
    }

    public GetDataItemResponse readFromParcel(Parcel parcel) {
        DataItemParcelable dataItem = null;
        // A field that is absent keeps its default here: 0 for both codes and null for the data
        // item.
        int statusCode = 0;
        int versionCode = 0;
        int end = zza.zzau(parcel);
        while (parcel.dataPosition() < end) {
            int header = zza.zzat(parcel);
            switch (zza.zzcc(header)) {
                // The default branch passes an unrecognised field id to zza.zzb, and the loop goes
                // on reading the remaining headers.
                default:
                    zza.zzb(parcel, header);
                    break;
                case 1:
                    versionCode = zza.zzg(parcel, header);
                    break;
                case 2:
                    statusCode = zza.zzg(parcel, header);
                    break;
                case 3:
                    dataItem = zza.zza(parcel, header, DataItemParcelable.CREATOR);
            }
        }
        // If reading ended past end, the fields overran the stated size. An exception is thrown
        // instead of returning a partial object.
        if (parcel.dataPosition() != end)
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        else
            return new GetDataItemResponse(versionCode, statusCode, dataItem);
    }

    public GetDataItemResponse[] createArray(int size) {
        return new GetDataItemResponse[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
