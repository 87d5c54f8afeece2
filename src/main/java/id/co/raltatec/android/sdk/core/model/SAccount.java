/*
 * Holds one stored account, mapped to JSON by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable. The Parcel form packs the four strings into one
 * array, then the timestamp, then the two flags in a boolean array. The Parcel constructor reads
 * them back in that same order. getLoginSource substitutes a default when no source was set.
 */
package id.co.raltatec.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SAccount implements Parcelable {

    @SerializedName(value = "username")
    private String mUsername;

    @SerializedName(value = "token")
    private String mToken;

    @SerializedName(value = "game_name")
    private String mGameName;

    /**
     * Stored and returned as given; nothing in this class converts or checks the value.
     */
    @SerializedName(value = "ts")
    private long mTimestamp;

    @SerializedName(value = "temp")
    private boolean mTempAccount;

    @SerializedName(value = "play_now")
    private boolean mPlayNowAccount;

    @SerializedName(value = "login_source")
    private String mLoginSource;

    public SAccount(String username, String token, String gameName, long timestamp, boolean tempAccount, boolean playNowAccount, String loginSource) {
        this.mUsername = username;
        this.mToken = token;
        this.mGameName = gameName;
        this.mTimestamp = timestamp;
        this.mTempAccount = tempAccount;
        this.mPlayNowAccount = playNowAccount;
        this.mLoginSource = loginSource;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public boolean isTempAccount() {
        return mTempAccount;
    }

    public void setTempAccount(boolean mTempAccount) {
        this.mTempAccount = mTempAccount;
    }

    public boolean isPlayNowAccount() {
        return mPlayNowAccount;
    }

    public void setPlayNowAccount(boolean mPlayNowAccount) {
        this.mPlayNowAccount = mPlayNowAccount;
    }

    public String getLoginSource() {
        // A null source, such as from JSON missing login_source or a constructor call passing
        // null, reads back as platform. The field itself stays null and is written to the Parcel
        // as null.
        if (mLoginSource == null) {
            return "platform";
        }
        return mLoginSource;
    }

    public void setLoginSource(String mLoginSource) {
        this.mLoginSource = mLoginSource;
    }

    //
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<SAccount> CREATOR = new Creator<SAccount>() {
        @Override
        public SAccount createFromParcel(Parcel source) {
            return new SAccount(source);
        }

        @Override
        public SAccount[] newArray(int size) {
            return new SAccount[size];
        }
    };

    /**
     * readStringArray and readBooleanArray fill buffers sized by the caller, and Parcel requires
     * the written length to match. Adding a string or flag therefore means changing both this
     * buffer size and the array in writeToParcel.
     */
    public SAccount(Parcel source) {
        String[] bufferStrings = new String[4];
        boolean[] bufferBooleans = new boolean[2];

        // Read in the same order as writeToParcel
        source.readStringArray(bufferStrings);
        mTimestamp = source.readLong();
        source.readBooleanArray(bufferBooleans);

        mUsername = bufferStrings[0];
        mToken = bufferStrings[1];
        mGameName = bufferStrings[2];
        mTempAccount = bufferBooleans[0];
        mPlayNowAccount = bufferBooleans[1];
        // loginSource sits at index 3 because writeToParcel appends it after gameName, not in
        // field order.
        mLoginSource = bufferStrings[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the strings, then the timestamp, then the flags.
        dest.writeStringArray(new String[]{mUsername, mToken, mGameName, mLoginSource});
        dest.writeLong(mTimestamp);
        dest.writeBooleanArray(new boolean[]{mTempAccount, mPlayNowAccount});
    }
}
