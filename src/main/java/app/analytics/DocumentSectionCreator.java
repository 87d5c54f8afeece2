/*
 * Writes a DocumentSection into a Parcel as numbered safe-parcel fields and rebuilds one from such
 * a Parcel. Fields are looked up by id, so reading does not depend on the order writeToParcel
 * uses. Ids 1, 3, 4, 5 and 1000 carry a string, a RegisterSectionInfo, an int, a byte array and
 * the int passed first to the constructor.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appdatasearch.DocumentSection;
import com.google.android.gms.appdatasearch.RegisterSectionInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

 public class DocumentSectionCreator implements Parcelable.Creator<DocumentSection> {

    public static void writeToParcel(DocumentSection documentSection, Parcel out, int flags) {
        // zzav returns the header start that zzI needs to close the object, so every field must be
        // written between these two calls.
        int start = zzb.zzav(out);
        zzb.zza(out, 1, documentSection.thuylieu21071990, false);
        zzb.zzc(out, 1000, documentSection.Hoangdung326);
        zzb.zza(out, 3, documentSection.Huyhung1985206, flags, false);
        zzb.zzc(out, 4, documentSection.khanhphuong456vn);
        zzb.zza(out, 5, documentSection.tannb456817, false);
        zzb.zzI(out, start);
    }



    @Override
    public DocumentSection createFromParcel(Parcel in) {
        // zzau gives the parcel position where this object ends; the loop keeps reading field
        // headers until it gets there.
        int end = zza.zzau(in);
        int versionCode = 0;
        String content = null;
        RegisterSectionInfo sectionInfo = null;
        // Defaults for fields absent from the parcel: 0 for the version, -1 for the type, null for
        // the string, info and bytes.
        int sectionType = -1;
        byte[] blob = null;
        while(in.dataPosition() < end) {
            int header = zza.zzat(in);
            switch(zza.zzcc(header)) {
                case 1:
                    content = zza.zzp(in, header);
                    break;
                case 3:
                    sectionInfo = zza.zza(in, header, RegisterSectionInfo.CREATOR);
                    break;
                case 4:
                    sectionType = zza.zzg(in, header);
                    break;
                case 5:
                    blob = zza.zzs(in, header);
                    break;
                case 1000:
                    versionCode = zza.zzg(in, header);
                    break;
                // Ids this creator does not know are skipped with zzb, so a parcel carrying extra
                // fields still parses.
                default:
                    zza.zzb(in, header);
            }
        }
        // The loop only exits at or past end, so a mismatch means a field ran beyond the object's
        // size; that is thrown as a ParseException instead of returning a partial section.
        if (in.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
        } else {
            return new DocumentSection(versionCode, content, sectionInfo, sectionType, blob);
        }
    }

    @Override
    public DocumentSection[] newArray(int size) {
        return new DocumentSection[size];
    }
}
