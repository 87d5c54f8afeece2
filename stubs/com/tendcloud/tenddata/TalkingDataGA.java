// Stand-in for the TalkingData Game Analytics SDK: keeps the app id, lifecycle calls and events it is given (the channel is accepted); sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    public static String appId;
    /** Lifecycle calls received, in order ("onResume" / "onPause"). */
    public static final List<String> calls = new ArrayList<>();
    /** Ids and data of the events, in order. */
    public static final List<String> eventIds = new ArrayList<>();
    public static final List<Map<String, Object>> eventData = new ArrayList<>();

    public static void init(Context context, String id, String channel) {
        appId = id;
    }

    public static void onResume(Activity activity) { calls.add("onResume"); }
    public static void onPause(Activity activity) { calls.add("onPause"); }

    public static void onEvent(String eventId, Map<String, Object> data) {
        eventIds.add(eventId);
        eventData.add(data);
    }
}
