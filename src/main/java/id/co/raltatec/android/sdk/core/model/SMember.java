/*
 * Member profile data, filled by Gson from JSON keys and passed between components as a
 * Parcelable. VIP status is kept as an int so the numeric vip value maps directly. The constructor
 * and setter take a boolean, and getIsVip turns any non-zero value into true. The Parcel form is
 * the id, then six strings, one boolean and two ints packed into arrays, and the Parcel
 * constructor reads them back in that same order.
 */
package id.co.raltatec.android.sdk.core.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SMember implements Parcelable {
    //
    // Member variables
    @SerializedName(value = "id")
    private long mId;
    @SerializedName(value = "username")
    private String mUsername;
    @SerializedName(value = "fullname")
    private String mFullname;
    @SerializedName(value = "token")
    private String mToken;
    /**
     * Holds 1 or 0 when set through the boolean API, but JSON may store any integer; for example,
     * 3 is still reported as true by getIsVip.
     */
    @SerializedName(value = "vip")
    private int mVip;
    @SerializedName(value = "email")
    private String mEmail;
    /**
     * Unlike the other fields, these two have no JSON key.
     */
    private boolean mIsTemporaryGuest;
    private String mLoginSource;
    @SerializedName(value = "wallet")
    private int mWalletBalance;
    @SerializedName(value = "picture_url")
    private String mImageUrl;

    //
    // Constructors
    // ---------------------------------------------------------------------------------------------

    public SMember(long id, String username, String fullname, String token, boolean isVip, String email, boolean isTemporaryGuest, String loginSource, int walletBalance, String imageUrl) {
        this.mId = id;
        this.mUsername = username;
        this.mFullname = fullname;
        this.mToken = token;
        this.mVip = isVip ? 1 : 0;
        this.mEmail = email;
        this.mIsTemporaryGuest = isTemporaryGuest;
        this.mLoginSource = loginSource;
        this.mWalletBalance = walletBalance;
        this.mImageUrl = imageUrl;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Parses the text as a decimal long, so "42" gives 42. Null, empty or non-numeric text throws
     * NumberFormatException before the assignment, which leaves the old id in place.
     */
    public void setId(String id) { this.mId = Long.valueOf(id); }

    public long getId() { return mId; }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getUsername() { return mUsername; }

    public void setFullname(String fullname) {
        this.mFullname = fullname;
    }

    public String getFullname() { return mFullname; }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getToken() { return mToken; }

    public void setIsVip(boolean isVip) {
        this.mVip = isVip ? 1 : 0;
    }

    /**
     * Any non-zero stored value reads as VIP, not just 1.
     */
    public boolean getIsVip() { return mVip != 0; }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getEmail() { return mEmail; }

    public void setIsTemporaryGuest(boolean isTemporaryGuest) { this.mIsTemporaryGuest = isTemporaryGuest; }

    public boolean getIsTemporaryGuest() { return mIsTemporaryGuest; }

    public void setWalletBalance(int walletBalance) { this.mWalletBalance = walletBalance; }

    public int getWalletBalance() { return mWalletBalance; }

    //
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<SMember> CREATOR = new Creator<SMember>() {
        @Override
        public SMember createFromParcel(Parcel source) {
            return new SMember(source);
        }

        @Override
        public SMember[] newArray(int size) {
            return new SMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        // The string array order is the wire layout: username, fullname, token, email,
        // loginSource, imageUrl.
        dest.writeStringArray(new String[] { mUsername, mFullname, mToken, mEmail, mLoginSource, mImageUrl});
        dest.writeBooleanArray(new boolean[] { mIsTemporaryGuest });
        // vip comes first in the int array and the wallet balance second.
        dest.writeIntArray(new int[] { mVip, mWalletBalance});
    }

    /**
     * Buffer sizes must equal the written array lengths (6, 1 and 2), since Parcel rejects an
     * array read of a different length. Adding a field means changing both sides.
     */
    public SMember(Parcel source) {
        String[] bufferStrings = new String[6];
        boolean[] bufferBoolean = new boolean[1];
        int[] bufferInteger = new int[2];

        // Read in the same order as writeToParcel
        this.mId = source.readLong();
        source.readStringArray(bufferStrings);
        source.readBooleanArray(bufferBoolean);
        source.readIntArray(bufferInteger);

        this.mUsername = bufferStrings[0];
        this.mFullname = bufferStrings[1];
        this.mToken = bufferStrings[2];
        // Fields are assigned in declaration order, so the indices jump between buffers: vip is
        // int index 0 and email is string index 3.
        this.mVip = bufferInteger[0];
        this.mEmail = bufferStrings[3];
        this.mIsTemporaryGuest = bufferBoolean[0];
        this.mLoginSource = bufferStrings[4];
        this.mWalletBalance = bufferInteger[1];
        this.mImageUrl = bufferStrings[5];
    }

    public String getLoginSource() { return mLoginSource; }

    public void setLoginSource(String mLoginSource) { this.mLoginSource = mLoginSource; }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String someImageUrl) {
        this.mImageUrl = someImageUrl;
    }

    public Bitmap getImageBitmap() {
        return null;
    }

    public void setImageBitmap(Bitmap someBitmap) {

    }
}
