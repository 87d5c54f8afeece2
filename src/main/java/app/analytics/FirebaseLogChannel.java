/*
 * Sends analytics events and user attributes to Firebase Analytics. A subset of event and
 * parameter names is renamed to Firebase's predefined ones, and the rest keep the enum constant's
 * text. Events without properties are logged with a null parameter bundle. A numeric value is
 * added to the parameters under Firebase's value key. Session callbacks are left to the base
 * channel.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class FirebaseLogChannel extends BaseLogChannel {
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseLogChannel(Context context, Bundle settings) {
        super(context, settings);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Logger.logInfo("FirebaseLogChannel", String.format("FirebaseLogChannel initialization successful"));
    }

    //region Session

    @Override
    public void setUserAttributes(Context context, Bundle attributes) {
        // Only non-empty String values are applied. Nulls, other types and empty strings are
        // skipped without notice.
        for (String key : attributes.keySet()) {
            Object value = attributes.get(key);
            if (value != null && value instanceof String) {
                if (((String) value).length() > 0) {
                    // The user-id key goes to setUserId. Every other key is sent as a user
                    // property with the "USER_ATTRIBUTES." text removed, e.g.
                    // "USER_ATTRIBUTES.plan" becomes "plan".
                    if (key.equals(UserAttribute.USER_ID.toString())) {
                        firebaseAnalytics.setUserId((String)value);
                    } else {
                        String name = key.replace("USER_ATTRIBUTES.", "");
                        firebaseAnalytics.setUserProperty(name, (String) value);
                    }
                }
            }
        }
    }

    //endregion

    //region Property Transforms

    @Override
    protected String getEventName(EventName eventName) {
        // Only the five events below get Firebase names. Any other event, such as KPurchase, falls
        // back to the enum constant's toString.
        String result = eventName.toString();

        switch (eventName) {
            case KCompleteRegistration:
                result = FirebaseAnalytics.Event.SIGN_UP;
                break;
            case KCompleteTutorial:
                result = FirebaseAnalytics.Event.TUTORIAL_COMPLETE;
                break;
            case KAchieveLevel:
                result = FirebaseAnalytics.Event.LEVEL_UP;
                break;
            case KUnlockAchievement:
                result = FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT;
                break;
            case KConsumeCredits:
                result = FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY;
                break;
        }

        return result;
    }

    @Override
    protected String getParamName(EventParam paramName) {
        // A parameter with no case below, such as KId or KDescription, keeps the enum constant's
        // text.
        String result = paramName.toString();

        switch (paramName) {
            case KCurrency:
                result = FirebaseAnalytics.Param.CURRENCY;
                break;
            case KRegistrationMethod:
                result = FirebaseAnalytics.Param.SIGN_UP_METHOD;
                break;
            case KType:
                result = FirebaseAnalytics.Param.CONTENT_TYPE;
                break;
            case KSearchString:
                result = FirebaseAnalytics.Param.SEARCH_TERM;
                break;
            case KNumItems:
                result = FirebaseAnalytics.Param.QUANTITY;
                break;
            case KPrice:
                result = FirebaseAnalytics.Param.PRICE;
                break;
            case KLevel:
                result = FirebaseAnalytics.Param.LEVEL;
                break;
            case KValue:
                result = FirebaseAnalytics.Param.VALUE;
                break;
        }

        return result;
    }

    @Override
    protected String toStringValue(Object value) {
        // value must not be null, because toString runs first. Booleans become "1" or "0", and
        // object arrays use Arrays.toString, so {"a", "b"} becomes "[a, b]".
        String pString = value.toString();

        if (value instanceof Boolean) {
            pString = (((Boolean)value) ? "1" : "0");
        } else if (value instanceof Object[]) {
            pString = Arrays.toString((Object[]) value);
        }

        return pString;
    }

    //endregion

    //region Events

    @Override
    public void logEvent(Context context, String eventName) {
        String event = mapEventName(eventName);
        firebaseAnalytics.logEvent(event, null);
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle properties) {
        String event = mapEventName(eventName);
        Bundle parameters = convertBundle(properties);
        firebaseAnalytics.logEvent(event, parameters);
    }

    @Override
    public void logEvent(Context context, String eventName, double value) {
        String event = mapEventName(eventName);
        Bundle parameters = new Bundle();
        parameters.putDouble(FirebaseAnalytics.Param.VALUE, value);
        firebaseAnalytics.logEvent(event, parameters);
    }

    @Override
    public void logEvent(Context context, String eventName, double value, Bundle properties) {
        String event = mapEventName(eventName);
        Bundle parameters = convertBundle(properties);
        // The value is added after conversion, so it replaces any property that converted to the
        // same key.
        parameters.putDouble(FirebaseAnalytics.Param.VALUE, value);
        firebaseAnalytics.logEvent(event, parameters);
    }

    //endregion
}
