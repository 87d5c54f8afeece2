/*
 * Starts the Chartboost SDK with the app id and signature from ChartBoostConfig. Each lifecycle
 * callback lets the base channel run first, logs an info line, then calls the matching Chartboost
 * method. Every entry point casts its Context to Activity, so the channel must be created and
 * driven with an Activity.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

public class ChartboostLogChannel extends BaseLogChannel {
    public ChartboostLogChannel(Context context, Bundle settings) {
        super(context, settings);
        String appId = ChartBoostConfig.getInstance(context).getAppId();
        String appSig = ChartBoostConfig.getInstance(context).getAppSignature();

        // A non-Activity context throws ClassCastException here, after the base constructor has
        // already run.
        Chartboost.startWithAppId((Activity) context, appId, appSig);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        Logger.logInfo("ChartBoostLogChannel", "onPause(context)");
        Chartboost.onPause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        Logger.logInfo("ChartBoostLogChannel", "onResume(context)");
        Chartboost.onResume((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        Logger.logInfo("ChartBoostLogChannel", "onStart(context)");
        Chartboost.onStart((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        Logger.logInfo("ChartBoostLogChannel", "onStop(context)");
        Chartboost.onStop((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        Logger.logInfo("ChartBoostLogChannel", "onDestroy(context)");
        Chartboost.onDestroy((Activity) context);
    }
}
