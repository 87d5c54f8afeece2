/*
 * Moves CredentialPickerConfig objects in and out of a Parcel as id-tagged fields. It also serves
 * as the Parcelable.Creator whose untyped createFromParcel and newArray forward to the typed
 * decodeFromParcel and createArray.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class CredentialPickerConfigCreator implements Parcelable.Creator {
	public CredentialPickerConfigCreator() {
	}

	/**
	 * Writes the ids that decodeFromParcel reads: 1 from Thanhhoai387(), 1000 from the
	 * Thanhhoai387_3 field, 2 from Hoangdung326() and 3 from thuylieu21071990(). The start value
	 * from zzb.zzav is passed back to zzb.zzI once all fields are written.
	 */
	public static void writeToParcel(CredentialPickerConfig config, Parcel parcel,
			int flags) {
		int start = zzb.zzav(parcel);
		zzb.zza(parcel, 1, config.Thanhhoai387());
		zzb.zzc(parcel, 1000, config.Thanhhoai387_3);
		zzb.zza(parcel, 2, config.Hoangdung326());
		zzb.zza(parcel, 3, config.thuylieu21071990());
		zzb.zzI(parcel, start);
	}

	public CredentialPickerConfig decodeFromParcel(Parcel parcel) {
		int end = zza.zzau(parcel);
		int versionCode = 0;
		boolean showCancelButton = false;
		boolean showAddAccountButton = false;
		boolean idTokenRequested = false;
		// Reads headers until the position reaches end. Ids 1, 2 and 3 fill the three booleans in
		// that order and 1000 the version code, so a field absent from the parcel stays false or
		// 0.
		while (parcel.dataPosition() < end) {
			int header = zza.zzat(parcel);
			switch (zza.zzcc(header)) {
			case 1:
				showCancelButton = zza.zzc(parcel, header);
				continue;
			case 2:
				showAddAccountButton = zza.zzc(parcel, header);
				continue;
			case 3:
				idTokenRequested = zza.zzc(parcel, header);
				continue;
			case 1000:
				versionCode = zza.zzg(parcel, header);
				continue;
			default:
				// Ids other than 1, 2, 3 and 1000 go to zza.zzb and change none of the values.
				zza.zzb(parcel, header);
			}
		}
		// A position past end throws ParseException instead of returning a config built from
		// overread data.
		if (parcel.dataPosition() != end) {
			throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
		} else {
			return new CredentialPickerConfig(versionCode, showCancelButton,
					showAddAccountButton, idTokenRequested);
		}
	}

	public CredentialPickerConfig[] createArray(int size) {
		return new CredentialPickerConfig[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return decodeFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
