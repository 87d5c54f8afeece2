// Stand-in for Facebook Account Kit's AccountKitLoginResult: the outcome of an Account Kit login.
package com.facebook.accountkit;

import android.os.Parcelable;

public interface AccountKitLoginResult extends Parcelable {
    /** The error, or null. */
    Object getError();

    boolean wasCancelled();

    String getAuthorizationCode();
}
