/*
 * Converts LargeAssetQuery objects to and from the safe-parcel format: fields 1 and 2 are ints,
 * and field 3 is a Uri written with the caller's flags. readFromParcel reads headers until the end
 * position from zzau, skips unknown field numbers and builds the query from whatever was found.
 * createFromParcel and newArray forward to the typed methods.
 */
package app.analytics;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.wearable.internal.LargeAssetQuery;

public class LargeAssetQueryCreator implements Parcelable.Creator {
   public static void writeToParcel(LargeAssetQuery query, Parcel parcel, int flags) {
      int start = zzb.zzav(parcel);
      zzb.zzc(parcel, 1, query.Thanhhoai387);
      zzb.zzc(parcel, 2, query.Hoangdung326);
      zzb.zza(parcel, 3, query.thuylieu21071990, flags, false);
      zzb.zzI(parcel, start);
   }

   public LargeAssetQuery readFromParcel(Parcel parcel) {
      int end = zza.zzau(parcel);
      // Missing fields leave these defaults, so a parcel without field 3 gives a query with a null
      // Uri and zeros for absent ints.
      int versionCode = 0;
      int queryId = 0;
      Uri uri = null;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzcc(header)) {
         case 1:
            versionCode = zza.zzg(parcel, header);
            break;
         case 2:
            queryId = zza.zzg(parcel, header);
            break;
         case 3:
            uri = zza.zza(parcel, header, Uri.CREATOR);
            break;
         default:
            zza.zzb(parcel, header);
         }
      }

      // For example, with end 80, a Uri field that ends at 88 stops the loop at 88 and raises
      // ParseException rather than returning.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new LargeAssetQuery(versionCode, queryId, uri);
      }
   }

   public LargeAssetQuery[] createTypedArray(int size) {
      return new LargeAssetQuery[size];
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
