/*
 * Forwards app lifecycle calls and analytics events to the ValuePotion SDK. The constructor reads
 * the client id and secret key from the shared ValuePotionConfig and calls ValuePotion.init.
 * activate, deactivate and onNewIntent map to the SDK's onStart, onStop and onNewIntent. The
 * logEvent overloads send purchase events to trackPurchaseEvent and all other events to
 * trackEvent. The constructor, activate, deactivate and onNewIntent cast their context to
 * Activity, so callers must pass one.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valuepotion.sdk.ValuePotion;

public class ValuePotionLogChannel extends BaseLogChannel
{
    private Context context;

    public ValuePotionLogChannel(Context context, Bundle settings)
    {
        super(context, settings);

        // The application context outlives the Activity and is used only for the package name in
        // log lines.
        this.context = context.getApplicationContext();

        String clientId;
        String secretKey;

        try {

            // ValuePotionConfig caches only a successful build. If the settings are invalid, each
            // construction attempt throws again, and only IllegalArgumentException is caught here.
            clientId = ValuePotionConfig.getInstance((Activity) context).getClientId();
            secretKey = ValuePotionConfig.getInstance((Activity) context).getSecretKey();

        } catch (IllegalArgumentException iae) {
            Logger.logError("ValuePotionLogChannel", String.format("Exception raised: %s", iae.toString()));
            // An early return skips ValuePotion.init, yet the channel object is still created.
            return;
        }

        ValuePotion.init((Activity) context, clientId, secretKey);

        Logger.logInfo("ValuePotionLogChannel", String.format("ValuePotion initialization successful"));
    }

    @Override
    public void activate(Context context)
    {
        ValuePotion.getInstance().onStart((Activity) context);

        Logger.logInfo("ValuePotionLogChannel", "activate - package: " + context.getPackageName());
    }

    @Override
    public void deactivate(Context context)
    {
        ValuePotion.getInstance().onStop((Activity) context);

        Logger.logInfo("ValuePotionLogChannel", "deactivate - package: " + context.getPackageName());
    }

    @Override
    public void onNewIntent(Context context, Intent data)
    {
        // The base class handles the intent before it is logged and handed to the SDK.
        super.onNewIntent(context, data);

        Logger.logInfo("ValuePotionLogChannel", "onNewIntent - package: " + context.getPackageName());

        ValuePotion.getInstance().onNewIntent((Activity) context, data);
    }

    // tracks purchase events; returns false for any other event
    private boolean trackPurchase(String event, double value, Bundle params)
    {
        // The event must equal KPurchase's string exactly, case included. Any other event leaves
        // the caller to track it.
        if(EventName.KPurchase.toString().equals(event))
        {
            // Bundle.getString returns null for a missing key, and such nulls are passed on to the
            // SDK as they are.
            String currency = params.getString(EventParam.KCurrency.toString());
            String productId = params.getString(EventParam.KId.toString());
            String type = params.getString(EventParam.KType.toString());

            ValuePotion.getInstance().trackPurchaseEvent(event, value, currency, productId, type);
            return true;
        }

        return false;
    }

    @Override
    public void logEvent(Context context, String event)
    {
        Logger.logInfo("ValuePotionLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));

        ValuePotion.getInstance().trackEvent(event);
    }

    @Override
    public void logEvent(Context context, String event, Bundle params)
    {
        Logger.logInfo("ValuePotionLogChannel", String.format("log - event: %s  package: %s", event, this.context.getPackageName()));

        // Null when KValue is absent; a purchase then goes on with 0.0.
        Double value = params.containsKey(EventParam.KValue.toString()) ? params.getDouble(EventParam.KValue.toString()) : null;

        // track purchase
        if(trackPurchase(event, value != null ? value : 0.0, params))
        {
            // Returning here keeps a purchase from also being sent as a plain event.
            return;
        }

        // value is non-null only when the bundle holds KValue. For example, event "level" with
        // KValue 4.0 gives trackEvent("level", 4.0). A KValue that is not a double reads as 0.0.
        if(value != null)
            ValuePotion.getInstance().trackEvent(event, value);
        else
            ValuePotion.getInstance().trackEvent(event);
    }

    @Override
    public void logEvent(Context context, String event, double value)
    {
        Logger.logInfo("ValuePotionLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));

        ValuePotion.getInstance().trackEvent(event, value);
    }

    @Override
    public void logEvent(Context context, String event, double value, Bundle params)
    {
        // The explicit value argument is used, and the bundle only supplies purchase fields. For
        // non-purchase events the bundle's contents are ignored.
        Logger.logInfo("ValuePotionLogChannel", String.format("log - event: %s  value: %f package: %s", event, value, this.context.getPackageName()));

        // track purchase, if not, track event
        if(trackPurchase(event, value, params)) return;
        else ValuePotion.getInstance().trackEvent(event, value);
    }
}
