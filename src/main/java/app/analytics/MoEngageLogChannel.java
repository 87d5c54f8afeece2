/*
 * Forwards app events, user attributes and activity lifecycle callbacks to MoEngage through one
 * MoEHelper. The constructor reads and trims the sender ID, starts a GcmTokenFetcher thread that
 * later fills gcmToken, and marks the user as existing unless this is a first install. Each
 * lifecycle override calls the base class first, then casts the context to Activity for the helper
 * where it needs one. The logEvent overloads build a payload from the event name, an optional
 * value and converted Bundle entries. Only the Bundle overloads also set level and server
 * attributes on an achieve-level event and log the user out on a logout event.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MoEngageLogChannel extends BaseLogChannel {

    private MoEHelper moEHelper;
    private Context context;
    /**
     * Written by GcmTokenFetcher on its own thread; it stays null until a fetch succeeds.
     */
    String gcmToken;
    /**
     * Holds the metadata value with its first three characters removed; the fetcher thread reads
     * it.
     */
    String senderId;

    public MoEngageLogChannel(Context context, Bundle config){
        super(context, config);
        this.context = context;

        moEHelper = new MoEHelper(context);

        senderId = MetaDataReader.getString(context, "SENDER_ID");
        // A null or empty setting throws, so no channel is built.
        if(senderId == null || senderId.isEmpty()) {
            throw new IllegalArgumentException("The Google Sender ID configuration setting is null or invalid.");
        }
        // Drops the first three characters; a value of one or two characters throws
        // StringIndexOutOfBoundsException.
        senderId = senderId.substring(3);
        Logger.logInfo("MoEAnalyticsLogChannel", "Retrieved SENDER_ID setting value: " + senderId);

        // The thread starts only after senderId is trimmed, because GcmTokenFetcher reads
        // channel.senderId.
        Thread gcmTokenThread = new Thread(new GcmTokenFetcher(this, context));
        gcmTokenThread.start();

        // Runs without waiting for the token thread.
        setExistingUserFlag(context);
    }

    @Override
    public void setUserAttribute(Context context, Bundle parameters) {
        super.setUserAttribute(context, parameters);

        Logger.logInfo("MoEAnalyticsLogChannel", "setUserAttribute(context, userAttributesBundle) called");

        // parameters must be non-null. Missing keys give null, which is put into the attribute map
        // as null.
        Logger.logInfo("MoEAnalyticsLogChannel", String.format("setUserAttribute: id: %s,  user_name: %s, email: %s",
                parameters.getString(UserAttribute.USER_ID.toString()),
                parameters.getString(UserAttribute.USER_NAME.toString()),
                parameters.getString(UserAttribute.USER_EMAIL.toString())));

        Map<String, Object> userAttributesMap = new HashMap<>();
        userAttributesMap.put("USER_ATTRIBUTE_UNIQUE_ID", parameters.getString(UserAttribute.USER_ID.toString()));
        userAttributesMap.put("USER_ATTRIBUTE_USER_NAME", parameters.getString(UserAttribute.USER_NAME.toString()));
        userAttributesMap.put("USER_ATTRIBUTE_USER_EMAIL", parameters.getString(UserAttribute.USER_EMAIL.toString()));
        moEHelper.setUserAttribute(userAttributesMap);
    }

    public void setExistingUserFlag(Context context) {
        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance(context);
        // A first install marks the user as not existing; any later install marks the user as
        // existing.
        moEHelper.setExistingUser(!prefs.isFirstInstall());
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        Logger.logInfo("MoEAnalyticsLogChannel", "onNewIntent(context, intent)");
        // Requires the context to be an Activity, as do onPause, onResume, onStart and onStop.
        moEHelper.onNewIntent((Activity) context, intent);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        Logger.logInfo("MoEAnalyticsLogChannel", "onPause(context)");
        moEHelper.onPause((Activity) context);
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        super.onRestoreInstanceState(context, savedInstanceState);
        Logger.logInfo("MoEAnalyticsLogChannel", "onRestoreInstanceState(context, savedInstanceState)");
        moEHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        Logger.logInfo("MoEAnalyticsLogChannel", "onResume(context)");
        moEHelper.onResume((Activity) context);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        super.onSaveInstanceState(context, outState);
        Logger.logInfo("MoEAnalyticsLogChannel", "onSaveInstanceState(context, outState)");
        moEHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        Logger.logInfo("MoEAnalyticsLogChannel", "onStart(context)");
        moEHelper.onStart((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        Logger.logInfo("MoEAnalyticsLogChannel", "onStop(context)");
        moEHelper.onStop((Activity) context);
    }

    @Override
    public void logEvent(Context context, String eventName) {
        Logger.logInfo("MoEAnalyticsLogChannel", String.format("log - event: %s  package: %s", eventName, this.context.getPackageName()));
        PayloadBuilder moePayloadBuilder = new PayloadBuilder();
        // The event name is sent both as the event and as its "event" attribute.
        moePayloadBuilder.putAttrString("event", eventName);
        moEHelper.trackEvent(eventName, moePayloadBuilder.build());
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle parameters) {
        Logger.logInfo("MoEAnalyticsLogChannel", String.format("log - event: %s  package: %s", eventName, this.context.getPackageName()));
        PayloadBuilder moePayloadBuilder = new PayloadBuilder();
        // With a null Bundle, the payload holds only the "event" attribute.
        if (parameters != null) {
            addAttributes(moePayloadBuilder, parameters);
        }
        moePayloadBuilder.putAttrString("event", eventName);
        moEHelper.trackEvent(eventName, moePayloadBuilder.build());
        // The achieve-level and logout handling is done only in the Bundle overloads, never in the
        // value-only ones.
        handleAchieveLevel(EventName.fromValue(eventName), parameters);
        handleLogout(context, eventName);
    }

    @Override
    public void logEvent(Context context, String eventName, double eventValue) {
        Logger.logInfo("MoEAnalyticsLogChannel", String.format("log - event: %s  value: %f package: %s", eventName, eventValue, this.context.getPackageName()));
        PayloadBuilder moePayloadBuilder = new PayloadBuilder();
        // There is no Bundle here, so neither achieve-level nor logout handling runs.
        moePayloadBuilder.putAttrString("event", eventName).putAttrDouble("value", eventValue);

        moEHelper.trackEvent(eventName, moePayloadBuilder.build());
    }

    @Override
    public void logEvent(Context context, String eventName, double eventValue, Bundle parameters) {
        Logger.logInfo("MoEAnalyticsLogChannel", String.format("log - event: %s  value: %f package: %s", eventName, eventValue, this.context.getPackageName()));
        PayloadBuilder moePayloadBuilder = new PayloadBuilder();
        if (parameters != null) {
            addAttributes(moePayloadBuilder, parameters);
        }
        moePayloadBuilder.putAttrString("event", eventName).putAttrDouble("value", eventValue);

        moEHelper.trackEvent(eventName, moePayloadBuilder.build());
        handleAchieveLevel(EventName.fromValue(eventName), parameters);
        handleLogout(context, eventName);
    }

    /**
     * Returns true only for the logout event, after logging the user out of MoEngage.
     */
    private boolean handleLogout(Context context, String eventName) {
        boolean ret = false;

        if (EventName.KLogout.toString().equals(eventName)) {
            ret = true;

            // Log the user out of MoEngage
            moEHelper.logoutUser();
        }

        return ret;
    }

    private boolean handleAchieveLevel(EventName eventName, Bundle parameters) {
        boolean ret = false;
        // A null Bundle skips this even for the achieve-level event.
        if (eventName == EventName.KAchieveLevel && parameters != null) {
            ret = true;
            // The level defaults to "0" when the key is absent or its value is not a String.
            String levelIndicatorStr = parameters.getString(EventParam.KLevel.toString(), "0");
            // The server ID may be null, and is stored that way.
            String serverIdIndicatorStr = parameters.getString(EventParam.KServerId.toString());

            try {
                Map<String, Object> userAttributesMap = new HashMap<>();
                // Integer.valueOf("12") stores 12. A text like "12a" throws here, before
                // setUserAttribute, so neither level nor server is updated and only the error is
                // logged.
                userAttributesMap.put(UserAttribute.LEVEL.toString(), Integer.valueOf(levelIndicatorStr));
                userAttributesMap.put(UserAttribute.GAME_SERVER.toString(), serverIdIndicatorStr);
                moEHelper.setUserAttribute(userAttributesMap);
            } catch (NumberFormatException numEx) {
                Logger.logError("MoEAnalyticsLogChannel", numEx.getMessage());
            }

            // This is logged even after a failed level parse.
            Logger.logInfo("MoEAnalyticsLogChannel", "Achieve Level:" + levelIndicatorStr + ", Game Server: " + serverIdIndicatorStr);
        }

        return ret;
    }

    private PayloadBuilder addAttributes(PayloadBuilder builder, Bundle parameters) {
        // Each entry is keyed by toAttributeKey and typed by its runtime class, checked in the
        // order below.
        for (String key : parameters.keySet()) {
            String attributeKey = toAttributeKey(key);
            Object val = parameters.get(key);

            if (val instanceof Long) {
                builder.putAttrLong(attributeKey, (Long) val);
            } else if (val instanceof Boolean) {
                builder.putAttrBoolean(attributeKey, (Boolean) val);
            } else if (val instanceof Double) {
                builder.putAttrDouble(attributeKey, (Double) val);
            } else if (val instanceof Date) {
                builder.putAttrDate(attributeKey, (Date) val);
            } else if (val instanceof Float) {
                builder.putAttrFloat(attributeKey, (Float) val);
            } else if (val instanceof Integer) {
                builder.putAttrInt(attributeKey, (Integer) val);
            } else {
                // Anything else, such as a String or an array, is sent as its toString text, and a
                // null value is sent as "".
                builder.putAttrString(attributeKey, (val == null ? "" : val.toString()));
            }
        }

        return builder;
    }

    @Override
    protected String formatValue(Object value) {
        // Booleans become "1" or "0", and object arrays become Arrays.toString text, for example
        // ["a", "b"] gives "[a, b]". Other values, primitive arrays included, use toString, so a
        // null value throws NullPointerException.
        if (value instanceof Boolean) {
            return (((Boolean) value).booleanValue() ? "1" : "0");
        } else if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        } else {
            return value.toString();
        }
    }
}
