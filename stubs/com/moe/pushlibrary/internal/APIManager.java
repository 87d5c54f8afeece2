// Stand-in for the MoEngage SDK's server API: sends nothing; keeps each request in `sent` and serves the in-app campaigns held in `campaigns`.
package com.moe.pushlibrary.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.moe.pushlibrary.exceptions.APIFailedException;
import com.moe.pushlibrary.models.Event;
import com.moe.pushlibrary.models.GeoLocation;
import com.moe.pushlibrary.models.InAppMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every call fails as a real one would when the device has no connected network. */
public final class APIManager {

    /** Requests "accepted" by the stand-in server, one line each: call name and body. */
    public static final List<String> sent = new CopyOnWriteArrayList<String>();
    /** The campaigns the stand-in server hands out on an in-app fetch; empty unless put there. */
    public static final List<InAppMessage> campaigns = new CopyOnWriteArrayList<InAppMessage>();

    private APIManager() {
    }

    private static boolean send(Context context, String call, String body) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
        if (null == info || !info.isConnected()) return false;
        sent.add(call + " " + body);
        return true;
    }

    public static boolean addDevice(Context context) {
        return send(context, "addDevice", String.valueOf(com.moengage.config.ConfigurationProvider.getInstance().getGCMToken(context)));
    }

    public static boolean sendInteractionReport(Context context, String json) throws APIFailedException {
        if (!send(context, "sendInteractionReport", json)) throw new APIFailedException("No network connection");
        return true;
    }

    /** The stand-in server has no smart campaigns, so no in-app comes back. */
    public static InAppMessage logASmartEvent(Context context, Event event) {
        send(context, "logASmartEvent", event.details);
        return null;
    }

    public static void getGeoFences(Context context, GeoLocation location) {
        send(context, "getGeoFences", null == location ? "" : location.latitude + "," + location.longitude);
    }

    public static boolean geoFenceHit(Context context, String campaignId, int eventType) {
        return send(context, "geoFenceHit", campaignId + "," + eventType);
    }

    /** Stores the served campaigns, new ones added and known ones updated. */
    public static void fetchInApps(Context context) {
        if (send(context, "fetchInApps", String.valueOf(MoEDAO.getInstance(context).getInAppCampaignList(context)))
                && !campaigns.isEmpty()) {
            MoEDAO.getInstance(context).addOrUpdateInApps(new ArrayList<InAppMessage>(campaigns), context);
        }
    }
}
