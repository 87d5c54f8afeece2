/*
 * Parcelable.Creator for PlayerLevelInfo using numbered safe-parcel fields. writeToParcel writes
 * fields 1, 1000, 2, 3 and 4 in that order between zzb.zzav and zzb.zzI. readFromParcel walks
 * headers until the end position and routes each field by number into constructor arguments.
 * createFromParcel and newArray only delegate to the helper methods.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;

public class PlayerLevelInfoCreator implements Parcelable.Creator<PlayerLevelInfo> {
    public static void writeToParcel(PlayerLevelInfo info, Parcel parcel, int flags) {
        int start = zzb.zzav(parcel);
        zzb.zza(parcel, 1, info.Hoangdung326());
        // Field number 1000 sits apart from fields 1 to 4; readFromParcel maps it to versionCode,
        // the constructor's first argument.
        zzb.zzc(parcel, 1000, info.Thanhhoai387());
        zzb.zza(parcel, 2, info.thuylieu21071990());
        // Fields 3 and 4 are nested PlayerLevel parcelables, read back with PlayerLevel.CREATOR.
        zzb.zza(parcel, 3, info.Huyhung1985206(), flags, false);
        zzb.zza(parcel, 4, info.khanhphuong456vn(), flags, false);
        zzb.zzI(parcel, start);
    }

    public PlayerLevelInfo readFromParcel(Parcel parcel) {
        int end = zza.zzau(parcel);
        int versionCode = 0;
        long currentXp = 0L;
        long totalXp = 0L;
        // Missing level fields stay null and missing counters stay 0, so a parcel with only field
        // 1000 yields versionCode with 0, 0, null, null.
        PlayerLevel currentLevel = null;
        PlayerLevel nextLevel = null;

        while(parcel.dataPosition() < end) {
            int header = zza.zzat(parcel);
            // Matching is by field number, so the written order 1, 1000, 2, 3, 4 does not need to
            // match the case order.
            switch(zza.zzcc(header)) {
                case 1:
                    currentXp = zza.zzi(parcel, header);
                    break;
                case 2:
                    totalXp = zza.zzi(parcel, header);
                    break;
                case 3:
                    currentLevel = zza.zza(parcel, header, PlayerLevel.CREATOR);
                    break;
                case 4:
                    nextLevel = zza.zza(parcel, header, PlayerLevel.CREATOR);
                    break;
                case 1000:
                    versionCode = zza.zzg(parcel, header);
                    break;
                default:
                    // Field numbers not listed here go to zza.zzb, so the loop goes on to the next
                    // header.
                    zza.zzb(parcel, header);
            }
        }

        // Ending anywhere other than exactly at end means a field overran the declared size, which
        // throws ParseException.
        if(parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new PlayerLevelInfo(versionCode, currentXp, totalXp, currentLevel, nextLevel);
        }
    }

    public PlayerLevelInfo[] newPlayerLevelInfoArray(int size) {
        return new PlayerLevelInfo[size];
    }

    @Override
    public PlayerLevelInfo createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public PlayerLevelInfo[] newArray(int size) {
        return newPlayerLevelInfoArray(size);
    }
}
