// Stand-in for Firebase Analytics: keeps the user id, user properties and events it is given; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public String userId;
    public final Map<String, String> userProperties = new HashMap<>();
    /** Names and parameters of the logged events, in order. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public void setUserProperty(String name, String value) {
        // A null value is stored here as a null entry, whereas Firebase Analytics clears the
        // property.
        this.userProperties.put(name, value);
    }

    /**
     * Every event is recorded as given; Firebase Analytics checks event names and parameters and
     * drops invalid events.
     */
    public void logEvent(String name, Bundle params) {
        this.eventNames.add(name);
        this.eventParams.add(params);
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LEVEL_UP = "level_up";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String SIGN_UP_METHOD = "sign_up_method";
        public static final String CONTENT_TYPE = "content_type";
        public static final String SEARCH_TERM = "search_term";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String LEVEL = "level";
        public static final String VALUE = "value";
    }
}
