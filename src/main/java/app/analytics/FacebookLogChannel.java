/*
 * Sends analytics events to the Facebook App Events logger. The program's event and parameter
 * names are translated into Facebook's standard constants, and property bundles are copied into
 * new bundles whose values keep numeric types. App activation is tied to onResume and onPause, not
 * to onStart and onStop. Each logEvent overload maps the name, converts any properties, writes an
 * info log line and forwards to the matching AppEventsLogger call.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FacebookLogChannel extends BaseLogChannel {
    private AppEventsLogger logger;
    private Context context;

    public FacebookLogChannel(Context context, Bundle settings) {
        super(context, settings);
        // The SDK is set up before the logger below is created from this context.
        FacebookSdk.sdkInitialize(context);

        // The constructor's context is kept only for the package name in each log line; the
        // context passed to each logEvent is not used.
        this.context = context;
        this.logger = AppEventsLogger.newLogger(context);
    }

    //region Session

    @Override
    public void onStart(Context context) {
        // do nothing
    }

    /**
     * Like onStart above, this replaces the base behaviour with nothing. Session tracking for this
     * channel happens only in onResume and onPause.
     */
    @Override
    public void onStop(Context context) {
        // do nothing
    }

    @Override
    public void onResume(Context context) {
        AppEventsLogger.activateApp(context);
    }

    @Override
    public void onPause(Context context) {
        AppEventsLogger.deactivateApp(context);
    }

    //endregion

    //region Property Transforms

    @Override
    protected String getEventName(EventName eventName) {
        // An event with no case below falls back to the enum constant's toString, so it is sent
        // under its own constant name.
        String result = eventName.toString();

        switch (eventName) {
            case KActivateApp:
                result = AppEventsConstants.EVENT_NAME_ACTIVATED_APP;
                break;
            case KDeactivateApp:
                result = AppEventsConstants.EVENT_NAME_DEACTIVATED_APP;
                break;
            case KCompleteRegistration:
                result = AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION;
                break;
            case KAddPaymentInfo:
                result = AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO;
                break;
            case KAddToCart:
                result = AppEventsConstants.EVENT_NAME_ADDED_TO_CART;
                break;
            case KAddToWishList:
                result = AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST;
                break;
            case KInitPaymentCheckout:
                result = AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT;
                break;
            case KPurchase:
                result = AppEventsConstants.EVENT_NAME_PURCHASED;
                break;
            case KView:
                result = AppEventsConstants.EVENT_NAME_VIEWED_CONTENT;
                break;
            case KSearch:
                result = AppEventsConstants.EVENT_NAME_SEARCHED;
                break;
            case KRate:
                result = AppEventsConstants.EVENT_NAME_RATED;
                break;
            case KCompleteTutorial:
                result = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
                break;
            case KAchieveLevel:
                result = AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL;
                break;
            case KUnlockAchievement:
                result = AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT;
                break;
            case KConsumeCredits:
                result = AppEventsConstants.EVENT_NAME_SPENT_CREDITS;
                break;
        }

        return result;
    }

    @Override
    protected String getParamName(EventParam paramName) {
        // Follows the same fallback as getEventName: a parameter with no case below keeps the enum
        // constant's toString.
        String result = paramName.toString();

        switch (paramName) {
            case KCurrency:
                result = AppEventsConstants.EVENT_PARAM_CURRENCY;
                break;
            case KRegistrationMethod:
                result = AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD;
                break;
            case KType:
                result = AppEventsConstants.EVENT_PARAM_CONTENT_TYPE;
                break;
            case KId:
                result = AppEventsConstants.EVENT_PARAM_CONTENT_ID;
                break;
            case KDescription:
                result = AppEventsConstants.EVENT_PARAM_DESCRIPTION;
                break;
            case KSearchString:
                result = AppEventsConstants.EVENT_PARAM_SEARCH_STRING;
                break;
            case KSuccess:
                result = AppEventsConstants.EVENT_PARAM_SUCCESS;
                break;
            case KMaxRating:
                result = AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE;
                break;
            case KPaymentInfoAvailable:
                result = AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE;
                break;
            case KNumItems:
                result = AppEventsConstants.EVENT_PARAM_NUM_ITEMS;
                break;
            case KLevel:
                result = AppEventsConstants.EVENT_PARAM_LEVEL;
                break;
        }

        return result;
    }

    @Override
    protected String toStringValue(Object value) {
        // value must not be null, because toString is called before the type check. Booleans
        // become "1" or "0"; any other value keeps its toString, e.g. 2.5 becomes "2.5".
        String result = value.toString();
        if (value instanceof Boolean) {
            result = ((Boolean) value ? "1" : "0");
        }

        return result;
    }

    @Override
    protected Bundle convertBundle(Bundle bundle) {
        // Builds a new bundle and leaves the input untouched. Each key is renamed through
        // toBundleKey, and a value keeps its numeric type when it is a Long, Double, Float or
        // Integer.
        Bundle output = new Bundle();
        for (String key : bundle.keySet()) {
            String newKey = toBundleKey(key);
            Object value = bundle.get(key);

            if (value instanceof Long) {
                output.putLong(newKey, (long) value);
            } else if (value instanceof Boolean) {
                // Booleans are stored here as the strings "true" or "false", unlike the "1" and
                // "0" that toStringValue produces.
                output.putString(newKey, String.valueOf((boolean) value));
            } else if (value instanceof Double) {
                output.putDouble(newKey, (double) value);
            } else if (value instanceof Float) {
                output.putFloat(newKey, (float) value);
            } else if (value instanceof Integer) {
                output.putInt(newKey, (int) value);
            } else {
                // Every other type, String included, is stored by toString, e.g. a Short 7 becomes
                // "7". A null value becomes an empty string.
                output.putString(newKey, value == null ? "" : value.toString());
            }
        }

        return output;
    }

    //endregion

    //region Events

    @Override
    public void logEvent(Context context, String eventName) {
        // Known names are mapped through getEventName; other names are sent as given.
        String event = mapEventName(eventName);
        Logger.logInfo("FacebookLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));
        logger.logEvent(event);
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle properties) {
        String event = mapEventName(eventName);
        // properties must not be null, because convertBundle iterates over its key set.
        Bundle parameters = convertBundle(properties);
        Logger.logInfo("FacebookLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));
        logger.logEvent(event, parameters);
    }

    @Override
    public void logEvent(Context context, String eventName, double value) {
        String event = mapEventName(eventName);
        // %f prints six decimals, so a value of 9.99 is logged as 9.990000.
        Logger.logInfo("FacebookLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));
        logger.logEvent(event, value);
    }

    @Override
    public void logEvent(Context context, String eventName, double value, Bundle properties) {
        String event = mapEventName(eventName);
        Bundle parameters = convertBundle(properties);
        Logger.logInfo("FacebookLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));
        // The value and the converted parameters go to App Events in a single call.
        logger.logEvent(event, value, parameters);
    }

    //endregion
}
