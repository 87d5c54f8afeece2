/*
 * Describes one game server, read from JSON through Gson keys and carried between components as a
 * Parcelable. The maintenance flag is kept as a byte so the numeric is_maintenance value maps
 * directly. The boolean overloads of the constructor and setter convert true to 1 and false to 0.
 * writeToParcel writes each field on its own in declaration order, and the Parcel constructor
 * reads them back in that same order.
 */
package id.co.raltatec.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SGameServer implements Parcelable {
    //
    // Member variables
    @SerializedName(value = "id")
    private long mId;

    @SerializedName(value = "server_id")
    private long mServerId;

    @SerializedName(value = "number")
    private int mNumber;

    @SerializedName(value = "name")
    private String mName;

    /**
     * Any non-zero value counts as under maintenance; for example, 2 or -1 reads as true in
     * isUnderMaintenance.
     */
    @SerializedName(value = "is_maintenance")
    private byte mUnderMaintenance;

    @SerializedName(value = "address")
    private String mAddress;

    @SerializedName(value = "version")
    private int mVersionCode;
    //
    // Constructors
    // ---------------------------------------------------------------------------------------------

    public SGameServer(long someId, long someServerId, int someNumber, String someName, byte someUnderMaintenance, String someAddress, int someVersionCode) {
        this.mId = someId;
        this.mServerId = someServerId;
        this.mNumber = someNumber;
        this.mName = someName;
        this.mUnderMaintenance = someUnderMaintenance;
        this.mAddress = someAddress;
        this.mVersionCode = someVersionCode;
    }

    public SGameServer(long someId, long someServerId, int someNumber, String someName, boolean someUnderMaintenance, String someAddress, int someVersionCode) {
        this.mId = someId;
        this.mServerId = someServerId;
        this.mNumber = someNumber;
        this.mName = someName;
        // Same as the byte constructor except that the flag is normalised to exactly 1 or 0.
        this.mUnderMaintenance = (byte)(someUnderMaintenance ? 1 : 0);
        this.mAddress = someAddress;
        this.mVersionCode = someVersionCode;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public long getServerId() {
        return mServerId;
    }

    public void setServerId(long mServerId) {
        this.mServerId = mServerId;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int mNumber) {
        this.mNumber = mNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getBaseAddress() {
        if (mAddress == null) return null;
        return mAddress.replace("http://", "");
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public boolean isUnderMaintenance() {
        return mUnderMaintenance != 0;
    }

    /**
     * Stores the byte as given, so a value like 5 stays 5 and still reads back as true.
     */
    public void setUnderMaintenance(byte mUnderMaintenance) {
        this.mUnderMaintenance = mUnderMaintenance;
    }

    public void setUnderMaintenance(boolean mUnderMaintenance) {
        this.mUnderMaintenance = (byte)(mUnderMaintenance ? 1 : 0);
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    //
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mServerId);
        dest.writeInt(mNumber);
        dest.writeString(mName);
        dest.writeByte(mUnderMaintenance);
        dest.writeString(mAddress);
        dest.writeInt(mVersionCode);
    }

    public static final Parcelable.Creator<SGameServer> CREATOR = new Creator<SGameServer>() {
        @Override
        public SGameServer createFromParcel(Parcel source) {
            return new SGameServer(source);
        }

        @Override
        public SGameServer[] newArray(int size) {
            return new SGameServer[size];
        }
    };

    /**
     * Reads with the same typed calls as writeToParcel; a change in type or order on one side
     * shifts every later value.
     */
    public SGameServer(Parcel source) {
        this.mId = source.readLong();
        this.mServerId = source.readLong();
        this.mNumber = source.readInt();
        this.mName = source.readString();
        this.mUnderMaintenance = source.readByte();
        this.mAddress = source.readString();
        this.mVersionCode = source.readInt();
    }
}
