/*
 * Converts AccountChangeEventsResponse objects to and from the safe-parcel format. writeToParcel
 * writes field 1 (an int) and field 2 (a typed list) between zzav and zzI. readFromParcel reads
 * headers until the end position from zzau and matches each one against those same field numbers.
 * createFromParcel and newArray only forward to the typed methods.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class AccountChangeEventsResponseCreator implements Parcelable.Creator {
   public static void writeToParcel(AccountChangeEventsResponse response, Parcel parcel, int flags) {
      // start marks the block that zzI closes, so every field must be written between these two
      // calls.
      int start = zzb.zzav(parcel);
      zzb.zzc(parcel, 1, response.Thanhhoai387);
      zzb.zzc(parcel, 2, response.Hoangdung326, false);
      zzb.zzI(parcel, start);
   }

   public AccountChangeEventsResponse readFromParcel(Parcel parcel) {
      int end = zza.zzau(parcel);
      int versionCode = 0;
      // A parcel without field 2 yields a null list, and one without field 1 yields version 0; an
      // unknown field number is skipped by zzb rather than rejected.
      ArrayList events = null;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         switch(zza.zzcc(header)) {
         case 1:
            versionCode = zza.zzg(parcel, header);
            break;
         case 2:
            events = zza.zzc(parcel, header, AccountChangeEvent.CREATOR);
            break;
         default:
            zza.zzb(parcel, header);
         }
      }

      // For example, with end 120, a last field running to 124 stops the loop at 124, and the
      // mismatch throws ParseException instead of returning a partly read object.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         return new AccountChangeEventsResponse(versionCode, events);
      }
   }

   public AccountChangeEventsResponse[] createTypedArray(int size) {
      return new AccountChangeEventsResponse[size];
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
