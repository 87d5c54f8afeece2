// Stand-in for the ValuePotion SDK: keeps the client id, lifecycle calls and events it is given; sends nothing.
package com.valuepotion.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ValuePotion {
    private static final ValuePotion instance = new ValuePotion();

    public String clientId;
    public String secretKey;
    /** Calls as text, e.g. "trackEvent ms_login 0.0", in order. */
    public final List<String> calls = new ArrayList<>();

    public static void init(Activity activity, String clientId, String secretKey) {
        instance.clientId = clientId;
        instance.secretKey = secretKey;
    }

    public static ValuePotion getInstance() { return instance; }

    public void onStart(Activity activity) { calls.add("onStart"); }
    public void onStop(Activity activity) { calls.add("onStop"); }
    public void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }
    public void trackEvent(String event) { calls.add("trackEvent " + event); }
    public void trackEvent(String event, double value) { calls.add("trackEvent " + event + " " + value); }

    public void trackPurchaseEvent(String event, double revenue, String currency, String productId, String type) {
        calls.add("trackPurchaseEvent " + event + " " + revenue + " " + currency + " " + productId + " " + type);
    }
}
