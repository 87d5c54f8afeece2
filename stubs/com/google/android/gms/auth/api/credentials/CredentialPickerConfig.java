// Stand-in for Google Play services' Smart Lock CredentialPickerConfig (renamed members as the code calls them): how the credential picker shows.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {
    /** Version code. */
    public final int Thanhhoai387_3;
    private final boolean showCancelButton;
    private final boolean showAddAccountButton;
    private final boolean idTokenRequested;

    public CredentialPickerConfig(int versionCode, boolean showCancelButton, boolean showAddAccountButton,
            boolean idTokenRequested) {
        Thanhhoai387_3 = versionCode;
        this.showCancelButton = showCancelButton;
        this.showAddAccountButton = showAddAccountButton;
        this.idTokenRequested = idTokenRequested;
    }

    /** Whether a cancel button shows. */
    public boolean Thanhhoai387() {
        return showCancelButton;
    }

    /** Whether an add-account button shows. */
    public boolean Hoangdung326() {
        return showAddAccountButton;
    }

    /** Whether an id token is asked for. */
    public boolean thuylieu21071990() {
        return idTokenRequested;
    }
}
