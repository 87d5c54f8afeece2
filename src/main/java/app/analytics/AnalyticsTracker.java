/*
 * Declares every lifecycle and event method an analytics tracker must supply, each taking a
 * Context first. Implementers get no default bodies, so they must write all of them. Event
 * reporting comes in overloads pairing an event name with an optional double value and an optional
 * Bundle of parameters. Activity-style hooks for start, pause, new intents and saved or restored
 * state take the matching Bundle or Intent as well.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/*
 * Lifecycle and event hooks of an analytics tracker implementation.
 */
public interface AnalyticsTracker {

    void init(Context context);

    void initWithExtras(Context context, Bundle bundle);

    void start(Context context);

    void start(Context context, Bundle bundle);

    void stop(Context context);

    void close(Context context);

    void track(Context context);

    void track(Context context, String text);

    void track(Context context, String text, double value);

    void track(Context context, Intent intent);

    /**
     * Takes the most arguments of the track overloads: text, a numeric value and extra parameters.
     */
    void track(Context context, String text, double value, Bundle bundle);

    void track(Context context, String text, Bundle bundle);

    void flush(Context context);

    void reset(Context context);

    void resume(Context context);

    void activate(Context context);

    void deactivate(Context context);

    void onStart(Context context);

    void onPause(Context context);

    void onRestoreState(Context context, Bundle inState);

    void onSaveInstanceState(Context context, Bundle outState);

    void onNewIntent(Context context, Intent intent);

    void logEvent(Context context, String event);

    void logEventValue(Context context, String event, double value);

    void logEventBundle(Context context, String event, Bundle params);

    /**
     * Carries the same three optional parts as the fullest track overload: event text, value and
     * parameters.
     */
    void logEventValueBundle(Context context, String event, double value, Bundle params);
}
