/*
 * Routes analytics events and user attributes to the AmplitudeTracker singleton. The constructor
 * loads the manifest-driven config once and configures the tracker. Each logEvent overload funnels
 * into logEventInternal, which builds a JSON property object from the bundle and an optional
 * value, and also records revenue for purchase events. setUserAttributes sends the user id and a
 * fixed set of profile properties.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeLogChannel extends BaseLogChannel
{

  /**
   * Application context, used only for the package name in debug logs.
   */
  private Context appContext;
  
  public AmplitudeLogChannel(Context context, android.os.Bundle params)     
  {
    super(context, params);

    this.appContext = context.getApplicationContext();

    // Only IllegalArgumentException is caught, which the config throws when the API key meta-data
    // is missing or empty. The constructor then logs and returns early, so the rest of the tracker
    // setup and the success message are skipped.
    try
    {
      String apiKey = AmplitudeConfig.getInstance(context).getApiKey();
      AmplitudeTracker.getInstance()
          .initialize(context, apiKey)
          .enableForegroundTracking(((Activity) context).getApplication());
      boolean loggingEnabled = AmplitudeConfig.getInstance(context).isLoggingEnabled();
      AmplitudeTracker.getInstance().setLogEnabled(loggingEnabled);
      boolean trackSessionEvents = AmplitudeConfig.getInstance(context).isTrackSessionEvents();
      AmplitudeTracker.getInstance().setTrackSessionEvents(trackSessionEvents);
      // The session is started last, after the key, logging and session-event flags have been
      // applied.
      AmplitudeTracker.getInstance().startSession();
    } catch (IllegalArgumentException e)
    {
      Logger.logError("AmplitudeLogChannel", String.format("Exception raised: %s", e.toString()));
      return;
    }
    Logger.logDebug("AmplitudeLogChannel", String.format("AmplitudeLogChannel initialization successful"));
  }

  @Override
  public void setUserAttributes(Context context, Bundle attributes)
  {
    // The base implementation runs first; the user id is then set before the profile properties
    // are sent.
    super.setUserAttributes(context, attributes);
  
    AmplitudeTracker.getInstance().setUserId(attributes.getString(UserAttribute.USER_ID.toString()));
    JSONObject identify = new JSONObject();
    try
    {
      identify.put(UserAttribute.GAME_SERVER.toString(), attributes.getString(UserAttribute.GAME_SERVER.toString()));
      identify.put(UserAttribute.GENDER.toString(), attributes.getString(UserAttribute.GENDER.toString()));
      identify.put(UserAttribute.AGE.toString(), attributes.getString(UserAttribute.AGE.toString()));
    } catch (JSONException e)
    {
    }
    // A put that throws is ignored, so any keys added before it are still sent.
    AmplitudeTracker.getInstance().setUserProperties(identify);
  }

  /**
   * Returns 0 when params is null or the value key is absent.
   */
  private double readValue(Bundle params)
  {
    double value = 0;
        
    if (params != null && params.containsKey(EventParam.KValue.toString()))    
    {
      value = params.getDouble(EventParam.KValue.toString());
    }
    
    return value;
  }
  
  private double readNumItems(Bundle params)
  {
    // The count is read with getInt and widened to double; a null bundle or a missing key gives 0.
    double value = 0;
        
    if (params != null && params.containsKey(EventParam.KNumItems.toString()))    
    {
      value = params.getInt(EventParam.KNumItems.toString());
    }
    
    return value;
  }
  
  private void logRevenue(String product, double revenue)
  {
    RevenueRecord event = new RevenueRecord().setProductId(product).setPrice(revenue);
    AmplitudeTracker.getInstance().logRevenue(event);
  }
  
  private void logEventInternal(String name, Bundle params, Double value)
  {
    String mapName = mapEventName(name);
    JSONObject properties = new JSONObject();
    
    if (params != null)
    {
      properties = toJsonObject(params);
    }

    // The value is stored under the event-specific key from mapValueParam, and events with no
    // mapping drop it. The JSONException that org.json raises for NaN or infinite doubles is
    // swallowed.
    if (value != null)
    {
      String paramName = mapValueParam(name);      
      if (paramName != null)
      {
        try
        {
          properties.put(paramName, value);
        } catch (JSONException e)
        {
        }
      }
    }
    
    // value is null for the overloads without one, and %f then formats it as "null".
    Logger.logDebug("AmplitudeLogChannel", String.format("log - event: %s  value: %f package: %s", mapName, value, appContext.getPackageName()));
    // An empty property object is sent through the name-only overload.
    if (properties.length() == 0)
    {
      AmplitudeTracker.getInstance().logEvent(mapName);
    }
    else
    {
      AmplitudeTracker.getInstance().logEvent(mapName, properties);
    }
    
    // Example: a purchase bundle with item count 3 and value 9.99 logs a revenue record with
    // product "3.0" and price 9.99. The separate value argument is not used here.
    if (EventName.KPurchase.toString().equals(name))
    {
      String product = Double.toString(readNumItems(params));
      double revenue = readValue(params);
      logRevenue(product, revenue);
    }
  }

  @Override
  public void logEvent(Context context, String event)
  {
    logEventInternal(event, null, null);
  }

  @Override
  public void logEvent(Context context, String event, Bundle params)
  {
    logEventInternal(event, params, null);
  }

  /**
   * Maps an event name to the property key for its numeric value. It returns null both for names
   * fromValue does not resolve and for events outside the listed cases.
   */
  private String mapValueParam(String name)
  {
    String paramName = null;
    EventName eventName = EventName.fromValue(name);

    if (eventName != null)
    {
      switch (eventName)
      {
        case KInitPaymentCheckout:
        case KPurchase:
          paramName = EventParam.KPrice.toString();
          break;

        case KRate:
          paramName = EventParam.KRate.toString();
          break;
          
        case KAddToCart:
        case KAddToWishList:
        case KConsumeCredits:
          paramName = EventParam.KNumItems.toString();
          break;
       
        default:
          paramName = null;
      }
    }

    return paramName;
  }

  @Override
  public void logEvent(Context context, String event, double value)
  {
    logEventInternal(event, null, value);
  }

  @Override
  public void logEvent(Context context, String event, double value, Bundle params)
  {
    logEventInternal(event, params, value);
  }
}
