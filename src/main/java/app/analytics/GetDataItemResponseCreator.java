package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.wearable.internal.DataItemParcelable;
import com.google.android.gms.wearable.internal.GetDataItemResponse;

public class GetDataItemResponseCreator implements Parcelable.Creator {

    /**
     * Field ids 1, 2 and 3 must match the cases in readFromParcel. There, id 1 becomes the first
     * constructor argument and id 2 the second.
     */
    public static void writeToParcel(GetDataItemResponse paramGetDataItemResponse, Parcel paramParcel, int paramInt) {
        int i = zzb.zzav(paramParcel);
        zzb.zzc(paramParcel, 1, paramGetDataItemResponse.Thanhhoai387);
        zzb.zzc(paramParcel, 2, paramGetDataItemResponse.Hoangdung326);
        zzb.zza(paramParcel, 3, paramGetDataItemResponse.thuylieu21071990, paramInt, false);
        zzb.zzI(paramParcel, i);
    }

    public GetDataItemResponse readFromParcel(Parcel paramParcel) {
        DataItemParcelable localDataItemParcelable = null;
        int i = 0;
        int j = 0;
        int k = zza.zzau(paramParcel);
        // Unknown ids are skipped. Missing fields keep their defaults: 0 for both ints and null
        // for the item.
        while (paramParcel.dataPosition() < k) {
            int m = zza.zzat(paramParcel);
            switch (zza.zzcc(m)) {
                default:
                    zza.zzb(paramParcel, m);
                    break;
                case 1:
                    j = zza.zzg(paramParcel, m);
                    break;
                case 2:
                    i = zza.zzg(paramParcel, m);
                    break;
                case 3:
                    localDataItemParcelable = zza.zza(paramParcel, m, DataItemParcelable.CREATOR);
            }
        }
        // If reading ended past k, the fields overran the stated size. An exception is thrown
        // instead of returning a partial object.
        if (paramParcel.dataPosition() != k)
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + k, paramParcel);
        else
            return new GetDataItemResponse(j, i, localDataItemParcelable);
    }

    public GetDataItemResponse[] createArray(int paramInt) {
        return new GetDataItemResponse[paramInt];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readFromParcel(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt) {
        return createArray(paramInt);
    }
}
