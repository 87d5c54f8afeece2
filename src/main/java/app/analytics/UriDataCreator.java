/*
 * Converts UriData objects to and from the safe-parcel format: field 1 is an int, and fields 2 and
 * 3 are strings. readFromParcel reads headers until the end position from zzau, skips unknown
 * field numbers and builds the UriData from what it found. createFromParcel and newArray forward
 * to the typed methods.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.wallet.wobs.UriData;

public class UriDataCreator implements Parcelable.Creator {
   public static void writeToParcel(UriData data, Parcel parcel, int flags) {
      int start = zzb.zzav(parcel);
      zzb.zzc(parcel, 1, data.Thanhhoai387());
      zzb.zza(parcel, 2, data.Thanhhoai387, false);
      zzb.zza(parcel, 3, data.Hoangdung326, false);
      zzb.zzI(parcel, start);
   }

   public UriData readFromParcel(Parcel parcel) {
      // Absent string fields stay null and an absent field 1 stays 0, so a parcel with only field
      // 2 gives version 0 and a null third value.
      String description = null;
      int end = zza.zzau(parcel);
      int versionCode = 0;
      String uri = null;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzcc(header)) {
         case 1:
            versionCode = zza.zzg(parcel, header);
            break;
         case 2:
            uri = zza.zzp(parcel, header);
            break;
         case 3:
            description = zza.zzp(parcel, header);
            break;
         default:
            zza.zzb(parcel, header);
         }
      }

      // For example, with end 64, a string field that ends at 70 stops the loop at 70, and the
      // mismatch throws ParseException.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new UriData(versionCode, uri, description);
      }
   }

   public UriData[] createTypedArray(int size) {
      return new UriData[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.readFromParcel(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createTypedArray(size);
   }
}
