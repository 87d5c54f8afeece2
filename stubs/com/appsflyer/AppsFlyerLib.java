// Stand-in for the AppsFlyer SDK: keeps the ids and events it is given (other settings are accepted); sends nothing.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shared instance keeps tracked events at matching indexes of eventNames and eventValues,
 * where the AppsFlyer SDK would queue them for upload; the empty setters drop the currency code,
 * e-mails, IMEI and Android id, which the SDK would keep for its reports.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public String gcmProjectId;
    public String customerUserId;
    public String appId;
    /** Names and values of the tracked events, in order. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(Activity activity, String devKey) {
        this.devKey = devKey;
    }

    public void setGCMProjectID(Context context, String projectId) {
        this.gcmProjectId = projectId;
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void setUseHTTPFalback(boolean useHttpFallback) {
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    public void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImeiData(Context context, String imei) {
    }

    public void setAndroidIdData(Context context, String androidId) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        this.eventNames.add(eventName);
        this.eventValues.add(eventValues);
    }
}
