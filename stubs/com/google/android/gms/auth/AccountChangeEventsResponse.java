// Stand-in for Google Play services' AccountChangeEventsResponse (renamed fields as the code reads them): a version code and a list of account changes.
package com.google.android.gms.auth;

import java.util.ArrayList;
import java.util.List;

public class AccountChangeEventsResponse {
    /** Version code. */
    public final int Thanhhoai387;
    /** The events. */
    public final List<AccountChangeEvent> Hoangdung326;

    public AccountChangeEventsResponse(int versionCode, ArrayList<AccountChangeEvent> events) {
        Thanhhoai387 = versionCode;
        Hoangdung326 = events;
    }
}
