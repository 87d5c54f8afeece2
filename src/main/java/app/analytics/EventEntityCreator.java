/*
 * Serialises and rebuilds Play Games EventEntity objects in the SafeParcel format. writeToParcel
 * tags each field with a numeric id inside an object header. createFromParcel walks the headers up
 * to the recorded end and assigns each field by its id. Both methods must keep the same
 * id-to-field mapping for a round trip to work.
 */
package app.analytics;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.event.EventEntity;

public class EventEntityCreator implements Parcelable.Creator<EventEntity>
{
  public static void writeToParcel(EventEntity me, Parcel dest, int flags)
  {
    // beginObjectHeader reserves the header and returns its position; finishObjectHeader later
    // writes the total size that the reader checks against.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // The trailing false means a null string or parcelable is omitted rather than written, so the
    // reader keeps its default for that field.
    SafeParcelWriter.writeString(dest, 1, me.getEventId(), false);
    // The version code uses id 1000, outside the 1 to 9 range of the data fields.
    SafeParcelWriter.writeInt(dest, 1000, me.getVersionCode());
    SafeParcelWriter.writeString(dest, 2, me.getName(), false);
    SafeParcelWriter.writeString(dest, 3, me.getDescription(), false);
    SafeParcelWriter.writeParcelable(dest, 4, me.getIconImageUri(), flags, false);
    SafeParcelWriter.writeString(dest, 5, me.getIconImageUrl(), false);
    SafeParcelWriter.writeParcelable(dest, 6, me.getPlayer(), flags, false);
    SafeParcelWriter.writeLong(dest, 7, me.getValue());
    SafeParcelWriter.writeString(dest, 8, me.getFormattedValue(), false);
    SafeParcelWriter.writeBoolean(dest, 9, me.isVisible());
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  @Override
  public EventEntity createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults are kept for any field absent from the parcel.
    int versionCode = 0;
    String name = null;
    String eventId = null;
    String description = null;
    Uri iconImageUri = null;
    String iconImageUrl = null;
    PlayerEntity player = null;
    long value = 0L;
    String formattedValue = null;
    boolean visible = false;
    // Fields may arrive in any order, and unknown ids are skipped, so a parcel with extra fields
    // still reads.
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default:
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 2:
        name = SafeParcelReader.createString(parcel, header);
        break;
      case 1:
        eventId = SafeParcelReader.createString(parcel, header);
        break;
      case 3:
        description = SafeParcelReader.createString(parcel, header);
        break;
      case 4:
        iconImageUri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
        break;
      case 5:
        iconImageUrl = SafeParcelReader.createString(parcel, header);
        break;
      case 6:
        player = SafeParcelReader.createParcelable(parcel, header, PlayerEntity.CREATOR);
        break;
      case 7:
        value = SafeParcelReader.readLong(parcel, header);
        break;
      case 8:
        formattedValue = SafeParcelReader.createString(parcel, header);
        break;
      case 9:
        visible = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 1000:
        versionCode = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Checks that the last field did not run past the size recorded in the header.
    if (parcel.dataPosition() != end)
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    // versionCode is passed first, followed by the fields in id order.
    return new EventEntity(versionCode, eventId, name, description, iconImageUri, iconImageUrl, player, value, formattedValue, visible);
  }

  @Override
  public EventEntity[] newArray(int size)
  {
    return new EventEntity[size];
  }
}
