// Stand-in for Google Play services' Smart Lock Credential (renamed members as the code calls them): an id with a name, a password, a title and a picture.
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    private final String id;
    private final String name;
    private final String password;
    private final String title;
    private final Uri profilePictureUri;

    Credential(String id, String name, String password, String title, Uri profilePictureUri) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.title = title;
        this.profilePictureUri = profilePictureUri;
    }

    /** The id. */
    public String Thanhhoai387() {
        return id;
    }

    /** The password (the secret the SDK signs in with). */
    public String khanhphuong456vn() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as plain strings in order, not in the id-tagged safe-parcel format
        // that Play services' Credential uses, so only this stub's CREATOR can read them back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(title);
        dest.writeParcelable(profilePictureUri, flags);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString(), in.readString(),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String id;
        private String name;
        private String password;
        private String title;
        private Uri profilePictureUri;

        public Builder(String id) {
            this.id = id;
        }

        /** Sets the name. */
        public Builder Thanhhoai387(String name) {
            this.name = name;
            return this;
        }

        /** Sets the password. */
        public Builder Hoangdung326(String password) {
            this.password = password;
            return this;
        }

        /** Sets the title shown for the credential. */
        public Builder thuylieu21071990(String title) {
            this.title = title;
            return this;
        }

        public Builder setProfilePictureUri(Uri profilePictureUri) {
            this.profilePictureUri = profilePictureUri;
            return this;
        }

        public Credential build() {
            return new Credential(id, name, password, title, profilePictureUri);
        }
    }
}
