/*
 * Converts GameEntity objects to and from the safe-parcel format. writeToParcel writes fields 1 to
 * 25 plus field 1000. readFromParcel reads headers until the end position from zzau, fills one
 * local per field number and builds the entity from them. Fields can arrive in any order and
 * unknown ones are skipped. createFromParcel and newArray forward to the typed methods.
 */
package app.analytics;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.games.GameEntity;

public class GameEntityCreator implements Parcelable.Creator {
   /**
    * Some pairs are written out of numeric order (17 before 16, 1000 before 19), which is harmless
    * because the reader dispatches on each header's number, not its position; flags is passed on
    * only to the Uri fields 7 to 9.
    */
   public static void writeToParcel(GameEntity entity, Parcel parcel, int flags) {
      int start = zzb.zzav(parcel);
      zzb.zza(parcel, 1, entity.Thanhhoai387(), false);
      zzb.zza(parcel, 2, entity.Hoangdung326(), false);
      zzb.zza(parcel, 3, entity.thuylieu21071990(), false);
      zzb.zza(parcel, 4, entity.Huyhung1985206(), false);
      zzb.zza(parcel, 5, entity.khanhphuong456vn(), false);
      zzb.zza(parcel, 6, entity.tannb456817(), false);
      zzb.zza(parcel, 7, entity.halong107(), flags, false);
      zzb.zza(parcel, 8, entity.Hahiphoi9999(), flags, false);
      zzb.zza(parcel, 9, entity.Vk_khoa(), flags, false);
      zzb.zza(parcel, 10, entity.TrinhNguyenKhoi());
      zzb.zza(parcel, 11, entity.tu0914337226());
      zzb.zza(parcel, 12, entity.banglang593(), false);
      zzb.zzc(parcel, 13, entity.thanhtoa729());
      zzb.zzc(parcel, 14, entity.Honglala97());
      zzb.zzc(parcel, 15, entity.tampham1990());
      zzb.zza(parcel, 17, entity.thanhnhan2206());
      zzb.zza(parcel, 16, entity.tienmoi0303());
      zzb.zzc(parcel, 1000, entity.Octiu22());
      zzb.zza(parcel, 19, entity.mangxa81(), false);
      zzb.zza(parcel, 18, entity.Uyenbeou(), false);
      zzb.zza(parcel, 21, entity.Vutientuyenquang225());
      zzb.zza(parcel, 20, entity.leechongwei82(), false);
      zzb.zza(parcel, 23, entity.thy209());
      zzb.zza(parcel, 22, entity.menolasao());
      zzb.zza(parcel, 25, entity.Quangkun1997());
      zzb.zza(parcel, 24, entity.thoanpvps1010(), false);
      zzb.zzI(parcel, start);
   }

   public GameEntity readFromParcel(Parcel parcel) {
      // Each local keeps its default (null, false or 0) when its field is absent, so an entity
      // read from an older or partial parcel still builds.
      int intField1000 = 0;
      int end = zza.zzau(parcel);
      String stringField1 = null;
      String stringField2 = null;
      String stringField3 = null;
      String stringField4 = null;
      String stringField5 = null;
      String stringField6 = null;
      Uri uriField7 = null;
      Uri uriField8 = null;
      Uri uriField9 = null;
      boolean flagField10 = false;
      boolean flagField11 = false;
      String stringField12 = null;
      int intField13 = 0;
      int intField14 = 0;
      int intField15 = 0;
      boolean flagField16 = false;
      boolean flagField17 = false;
      String stringField18 = null;
      String stringField19 = null;
      String stringField20 = null;
      boolean flagField21 = false;
      boolean flagField22 = false;
      boolean flagField23 = false;
      String stringField24 = null;
      boolean flagField25 = false;

      while(parcel.dataPosition() < end) {
         int header = zza.zzat(parcel);
         // Every field number writeToParcel emits has a case here; a new field must be added on
         // both sides with the same number and matching read call (zzp for strings, zzg for ints,
         // zzc for booleans, zza with Uri.CREATOR for Uris).
         switch(zza.zzcc(header)) {
         case 1:
            stringField1 = zza.zzp(parcel, header);
            break;
         case 2:
            stringField2 = zza.zzp(parcel, header);
            break;
         case 3:
            stringField3 = zza.zzp(parcel, header);
            break;
         case 4:
            stringField4 = zza.zzp(parcel, header);
            break;
         case 5:
            stringField5 = zza.zzp(parcel, header);
            break;
         case 6:
            stringField6 = zza.zzp(parcel, header);
            break;
         case 7:
            uriField7 = zza.zza(parcel, header, Uri.CREATOR);
            break;
         case 8:
            uriField8 = zza.zza(parcel, header, Uri.CREATOR);
            break;
         case 9:
            uriField9 = zza.zza(parcel, header, Uri.CREATOR);
            break;
         case 10:
            flagField10 = zza.zzc(parcel, header);
            break;
         case 11:
            flagField11 = zza.zzc(parcel, header);
            break;
         case 12:
            stringField12 = zza.zzp(parcel, header);
            break;
         case 13:
            intField13 = zza.zzg(parcel, header);
            break;
         case 14:
            intField14 = zza.zzg(parcel, header);
            break;
         case 15:
            intField15 = zza.zzg(parcel, header);
            break;
         case 16:
            flagField16 = zza.zzc(parcel, header);
            break;
         case 17:
            flagField17 = zza.zzc(parcel, header);
            break;
         case 18:
            stringField18 = zza.zzp(parcel, header);
            break;
         case 19:
            stringField19 = zza.zzp(parcel, header);
            break;
         case 20:
            stringField20 = zza.zzp(parcel, header);
            break;
         case 21:
            flagField21 = zza.zzc(parcel, header);
            break;
         case 22:
            flagField22 = zza.zzc(parcel, header);
            break;
         case 23:
            flagField23 = zza.zzc(parcel, header);
            break;
         case 24:
            stringField24 = zza.zzp(parcel, header);
            break;
         case 25:
            flagField25 = zza.zzc(parcel, header);
            break;
         case 1000:
            intField1000 = zza.zzg(parcel, header);
            break;
         default:
            zza.zzb(parcel, header);
         }
      }

      // A field that runs past end leaves the position beyond it, so the read is rejected with
      // ParseException instead of returning a GameEntity built from bytes outside the block.
      if(parcel.dataPosition() != end) {
         throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
      } else {
         // The constructor takes field 1000 first and then fields 1 to 25 in number order, unlike
         // the write order above.
         return new GameEntity(intField1000, stringField1, stringField2, stringField3, stringField4, stringField5, stringField6, uriField7, uriField8, uriField9, flagField10, flagField11, stringField12, intField13, intField14, intField15, flagField16, flagField17, stringField18, stringField19, stringField20, flagField21, flagField22, flagField23, stringField24, flagField25);
      }
   }

   public GameEntity[] createTypedArray(int size) {
      return new GameEntity[size];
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
