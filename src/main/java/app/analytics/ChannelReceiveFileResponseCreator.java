/*
 * Parcelable.Creator for ChannelReceiveFileResponse using numbered safe-parcel fields.
 * writeToParcel writes field 1 and field 2 inside a zzb.zzav and zzb.zzI pair. readFromParcel
 * walks headers up to the end position and maps field numbers back to constructor arguments.
 * createFromParcel and newArray only delegate to the two helper methods.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.wearable.internal.ChannelReceiveFileResponse;

public class ChannelReceiveFileResponseCreator implements Parcelable.Creator<ChannelReceiveFileResponse> {
    public static void writeToParcel(ChannelReceiveFileResponse channelReceiveFileResponse, Parcel parcel, int flags) {
        int start = zzb.zzav(parcel);
        // Field 1 holds Thanhhoai387, which readFromParcel hands to the constructor as its first
        // argument.
        zzb.zzc(parcel, 1, channelReceiveFileResponse.Thanhhoai387);
        zzb.zzc(parcel, 2, channelReceiveFileResponse.Hoangdung326);
        zzb.zzI(parcel, start);
    }

    public ChannelReceiveFileResponse readFromParcel(Parcel parcel) {
        int end = zza.zzau(parcel);
        int versionCode = 0;
        int statusCode = 0;

        // Fields are matched by number, not position, so they may appear in any order; a field
        // that is absent keeps its 0 default.
        while(parcel.dataPosition() < end) {
            int header = zza.zzat(parcel);
            switch(zza.zzcc(header)) {
                case 1:
                    versionCode = zza.zzg(parcel, header);
                    break;
                case 2:
                    statusCode = zza.zzg(parcel, header);
                    break;
                default:
                    // Any field number other than 1 or 2 is passed to zza.zzb, so the loop
                    // continues past fields this reader does not use.
                    zza.zzb(parcel, header);
            }
        }

        // The read must stop exactly at end; a position past it means a field ran over the
        // declared size and ends in ParseException.
        if(parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new ChannelReceiveFileResponse(versionCode, statusCode);
        }
    }

    public ChannelReceiveFileResponse[] newChannelReceiveFileResponseArray(int size) {
        return new ChannelReceiveFileResponse[size];
    }

    @Override
    public ChannelReceiveFileResponse createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public ChannelReceiveFileResponse[] newArray(int size) {
        return newChannelReceiveFileResponseArray(size);
    }
}
