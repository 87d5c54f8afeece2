package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every log channel. It takes the EventLogger calls (AnalyticsTracker) and hands each to
 * the hook a channel overrides; every hook does nothing by default. Event and parameter names are
 * mapped through mapEventName/getEventName and mapParamName/getParamName.
 */
public abstract class BaseLogChannel implements AnalyticsTracker {

  /**
   * @param context  The context the channel runs on.
   * @param settings The channel settings; may be null.
   */
  public BaseLogChannel(Context context, Bundle settings) {
  }

  //region AnalyticsTracker

  @Override public void init(Context context) { }
  @Override public void initWithExtras(Context context, Bundle bundle) { }
  @Override public void start(Context context) { onStart(context); }
  @Override public void start(Context context, Bundle bundle) { onStart(context); }
  @Override public void stop(Context context) { onStop(context); }
  @Override public void close(Context context) { onDestroy(context); }
  @Override public void track(Context context) { }
  @Override public void track(Context context, String text) { logEvent(context, text); }
  @Override public void track(Context context, String text, double value) { logEvent(context, text, value); }
  @Override public void track(Context context, Intent intent) { onNewIntent(context, intent); }
  @Override public void track(Context context, String text, double value, Bundle bundle) { logEvent(context, text, value, bundle); }
  @Override public void track(Context context, String text, Bundle bundle) { logEvent(context, text, bundle); }
  @Override public void flush(Context context) { }
  @Override public void reset(Context context) { }
  @Override public void resume(Context context) { onResume(context); }

  @Override public void activate(Context context) { onActivate(context); }
  @Override public void deactivate(Context context) { onDeactivate(context); }
  @Override public void onRestoreState(Context context, Bundle inState) { onRestoreInstanceState(context, inState); }
  @Override public void logEventValue(Context context, String event, double value) { logEvent(context, event, value); }
  @Override public void logEventBundle(Context context, String event, Bundle params) { logEvent(context, event, params); }
  @Override public void logEventValueBundle(Context context, String event, double value, Bundle params) { logEventWithValue(context, event, value, params); }

  //endregion

  //region Hooks

  public void onActivate(Context context) { }
  public void onDeactivate(Context context) { }
  @Override public void onStart(Context context) { }
  public void onStop(Context context) { }
  public void onResume(Context context) { }
  @Override public void onPause(Context context) { }
  public void onDestroy(Context context) { }
  @Override public void onNewIntent(Context context, Intent intent) { }
  @Override public void onSaveInstanceState(Context context, Bundle outState) { }
  public void onRestoreInstanceState(Context context, Bundle savedInstanceState) { }

  /** Sets the user attributes; channels override either this or setUserAttribute. */
  public void setUserAttributes(Context context, Bundle attributes) { setUserAttribute(context, attributes); }
  public void setUserAttribute(Context context, Bundle attributes) { }

  //endregion

  //region Events: a form a channel does not override falls back to the next plainer one

  @Override public void logEvent(Context context, String event) { }
  public void logEvent(Context context, String event, Bundle params) { logEvent(context, event); }
  public void logEvent(Context context, String event, double value) { logEvent(context, event); }
  public void logEvent(Context context, String event, double value, Bundle params) { logEvent(context, event, params); }
  public void logEventWithValue(Context context, String event, double value, Bundle params) { logEvent(context, event, value, params); }

  //endregion

  //region Property Transforms

  /** Maps a known event name (EventName.fromValue) to the channel's name; others stay as given. */
  protected String mapEventName(String eventName) {
    EventName name = EventName.fromValue(eventName);
    return name == null ? eventName : mapEventName(name);
  }

  protected String mapEventName(EventName name) { return getEventName(name); }
  protected String getEventName(EventName eventName) { return eventName.toString(); }
  protected String mapParamName(EventParam name) { return getParamName(name); }
  protected String getParamName(EventParam paramName) { return paramName.toString(); }

  /** Maps a known parameter key (EventParam.fromValue) to the channel's name; others stay. */
  protected String toBundleKey(String key) {
    EventParam param = EventParam.fromValue(key);
    return param == null ? key : mapParamName(param);
  }

  protected String toAttributeKey(String key) { return toBundleKey(key); }
  protected String toStringValue(Object value) { return value.toString(); }
  protected String formatValue(Object value) { return toStringValue(value); }

  /** Copies the bundle under mapped keys: numbers stay numbers, other values become text. */
  protected Bundle convertBundle(Bundle bundle) {
    Bundle output = new Bundle();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof Long || value instanceof Integer) {
        output.putLong(toBundleKey(key), ((Number) value).longValue());
      } else if (value instanceof Double || value instanceof Float) {
        output.putDouble(toBundleKey(key), ((Number) value).doubleValue());
      } else if (value != null) {
        output.putString(toBundleKey(key), toStringValue(value));
      }
    }
    return output;
  }

  /** The bundle as a map under mapped keys; a null bundle gives an empty map. */
  protected Map<String, Object> toMap(Bundle bundle) {
    Map<String, Object> map = new HashMap<>();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        map.put(toBundleKey(key), bundle.get(key));
      }
    }
    return map;
  }

  protected Map<String, Object> toEventParams(Bundle bundle) { return toMap(bundle); }

  protected Map<String, String> buildParams(Bundle bundle) {
    Map<String, String> params = new HashMap<>();
    for (Map.Entry<String, Object> e : toMap(bundle).entrySet()) {
      params.put(e.getKey(), e.getValue() == null ? "" : formatValue(e.getValue()));
    }
    return params;
  }

  protected JSONObject toJsonObject(Bundle bundle) {
    JSONObject json = new JSONObject();
    for (Map.Entry<String, Object> e : toMap(bundle).entrySet()) {
      try {
        json.put(e.getKey(), JSONObject.wrap(e.getValue()));
      } catch (org.json.JSONException ignored) {
      }
    }
    return json;
  }

  //endregion
}
