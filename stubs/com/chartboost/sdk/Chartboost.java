// Stand-in for the Chartboost SDK: keeps the app id, signature and the lifecycle calls it is given.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
    public static String appId;
    public static String appSignature;
    /** The lifecycle calls received, e.g. "onStart", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void onStart(Activity activity) { calls.add("onStart"); }
    public static void onResume(Activity activity) { calls.add("onResume"); }
    public static void onPause(Activity activity) { calls.add("onPause"); }
    public static void onStop(Activity activity) { calls.add("onStop"); }
    public static void onDestroy(Activity activity) { calls.add("onDestroy"); }
}
