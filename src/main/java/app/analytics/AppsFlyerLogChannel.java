/*
 * Sends analytics events and user identity data to the AppsFlyer SDK. The constructor reads the
 * manifest config and initialises the SDK with the dev key, sender id, currency and HTTP fallback
 * flag. The two overrides translate the shared EventName and EventParam constants into AppsFlyer's
 * predefined names, and any constant that is not listed keeps its own string. The logEvent
 * overloads build a map of event values, add a numeric value under a per-event key chosen by
 * mapValueParam, and then call trackEvent.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLogChannel extends BaseLogChannel
{
  /**
   * Application context, passed to trackEvent and used for the package name in debug logs.
   */
  private Context appContext;

  public AppsFlyerLogChannel(Context context, android.os.Bundle params)
  {
    super(context, params);

    this.appContext = context.getApplicationContext();

    // Starts as true so that the catch block can still apply a fallback setting when config
    // loading fails before the flag is read.
    boolean httpFallback = true;

    try
    {
      String devKey = AppsFlyerConfig.getInstance(context).getDevKey();
      // The cast requires the constructor to be given an Activity context.
      AppsFlyerLib.getInstance().init((Activity) context, devKey);
      String senderId = AppsFlyerConfig.getInstance(context).getSenderId();
      AppsFlyerLib.getInstance().setGCMProjectID(context, senderId);
            
      String currency = AppsFlyerConfig.getInstance(context).getCurrency();
      AppsFlyerLib.getInstance().setCurrencyCode(currency);            
            
      httpFallback = AppsFlyerConfig.getInstance(context).isHttpFallbackEnabled();
            
      AppsFlyerLib.getInstance().setUseHTTPFalback(httpFallback);
            
    } catch (IllegalArgumentException e)
    {
      // If the exception came from loading the config, httpFallback still holds its default true,
      // because the assignment from the config comes after that load.
      AppsFlyerLib.getInstance().setUseHTTPFalback(httpFallback);
      Logger.logError("AppsFlyerLogChannel", String.format("Exception raised: %s", e.toString()));
      return;
    }
    Logger.logDebug("AppsFlyerLogChannel", String.format("AppsFlyerLogChannel initialization successful"));
  }

  @Override
  public void setUserAttributes(Context context, Bundle attributes)
  {
    super.setUserAttributes(context, attributes);

    AppsFlyerLib.getInstance().setCustomerUserId(attributes.getString(UserAttribute.USER_ID.toString()));
    // The email is passed with the MD5 crypt type, together with an extra empty string.
    AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, attributes.getString(UserAttribute.USER_EMAIL.toString()), "");
    AppsFlyerLib.getInstance().setAppId(attributes.getString(UserAttribute.PRODUCT_ID.toString()));        
      
    // The device id and Android ID are only sent when the permission is held.
    if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
    {
      Logger.logDebug("AppsFlyerLogChannel", "Have permission READ_PHONE_STATE");        
        
      // getDeviceId requires READ_PHONE_STATE, which is why this block sits behind the permission
      // check.
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      AppsFlyerLib.getInstance().setImeiData(context, telephonyManager.getDeviceId());                
        
      String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      AppsFlyerLib.getInstance().setAndroidIdData(context, android_id);        
    }
    else
    {
      Logger.logDebug("AppsFlyerLogChannel", "Didn't have permission READ_PHONE_STATE");
    }
  }

  @Override
  protected String mapEventName(EventName name)
  {
    // Constants not listed, such as KBook, reach the default case and keep name.toString().
    String appsflyerEventName = name.toString();
    switch (name)
    {
      case KCompleteRegistration:
        appsflyerEventName = "af_complete_registration";
        break;
      case KAddPaymentInfo:
        appsflyerEventName = "af_add_payment_info";
        break;
      case KAddToCart:
        appsflyerEventName = "af_add_to_cart";
        break;
      case KAddToWishList:
        appsflyerEventName = "af_add_to_wishlist";
        break;
      case KInitPaymentCheckout:
        appsflyerEventName = "af_initiated_checkout";
        break;
      case KPurchase:
        appsflyerEventName = "af_purchase";
        break;
      case KView:
        appsflyerEventName = "af_content_view";
        break;
      case KSearch:
        appsflyerEventName = "af_search";
        break;
      case KShare:
        appsflyerEventName = "af_share";
        break;
      case KRate:
        appsflyerEventName = "af_rate";
        break;
      case KCompleteTutorial:
        appsflyerEventName = "af_tutorial_completion";
        break;
      case KAchieveLevel:
        appsflyerEventName = "af_level_achieved";
        break;
      case KUnlockAchievement:
        appsflyerEventName = "af_achievement_unlocked";
        break;
      case KConsumeCredits:
        appsflyerEventName = "af_spent_credits";
        break;
      case KLogin:
        appsflyerEventName = "af_login";
        break;
      case KReengage:
        appsflyerEventName = "af_re_engage";
        break;
      case KUpdate:
        appsflyerEventName = "af_update";
        break;        
      default:
        break;
    }

    return appsflyerEventName;
  }

  @Override
  protected String mapParamName(EventParam name)
  {
    // Parameters not listed, for example KRate and KValue, keep their own string.
    String appsflyerParamName = name.toString();
    switch (name)
    {
      case KPrice:
        appsflyerParamName = "af_price";
        break;
      case KCurrency:
        appsflyerParamName = "af_currency";
        break;
      case KDescription:
        appsflyerParamName = "af_description";
        break;
      case KRegistrationMethod:
        appsflyerParamName = "af_registration_method";
        break;
      case KPaymentInfoAvailable:
        appsflyerParamName = "af_payment_info_available";
        break;
      case KLevel:
        appsflyerParamName = "af_level";
        break;
      case KSuccess:
        appsflyerParamName = "af_success";
        break;
      case KNumItems:
        appsflyerParamName = "af_quantity";
        break;
      case KSearchString:
        appsflyerParamName = "af_search_string";
        break;
      case KType:
        appsflyerParamName = "af_content_type";
        break;
      case KId:
        appsflyerParamName = "af_content_id";
        break;
      case KMaxRating:
        appsflyerParamName = "af_max_rating_value";
        break;
      default:
        break;
    }

    return appsflyerParamName;
  }

  @Override
  public void logEvent(Context context, String event)
  {
    String eventName = mapEventName(event);
    Logger.logDebug("AppsFlyerLogChannel", String.format("log - event: %s  package: %s", eventName, appContext.getPackageName()));
    // A null value map means only the event name is tracked.
    AppsFlyerLib.getInstance().trackEvent(appContext, eventName, null);
  }

  @Override
  public void logEvent(Context context, String event, Bundle params)
  {
    String eventName = mapEventName(event);
    Map<String, Object> eventValue = toEventParams(params);
    Logger.logDebug("AppsFlyerLogChannel", String.format("log - event: %s  package: %s", eventName, appContext.getPackageName()));
    AppsFlyerLib.getInstance().trackEvent(appContext, eventName, eventValue);
  }

  /**
   * Chooses the AppsFlyer key for a bare numeric value. Checkout, cart, wishlist, view and credit
   * events use a price key, purchase and booking use a revenue key, and rating uses a rating key.
   * Anything else, including names fromValue cannot resolve, gets null, and the value is then left
   * out of the map.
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
        case KAddToCart:
        case KAddToWishList:
        case KView:
        case KConsumeCredits:
          paramName = "af_price";
          break;
        case KPurchase:
        case KBook:
          paramName = "af_revenue";
          break;

        case KRate:
          paramName = "af_rating_value";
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
    String eventName = mapEventName(event);
    Map<String, Object> eventValue = new HashMap<String, Object>();
    String paramName = mapValueParam(event);
    if (paramName != null)
    {
      // The value is stored as its decimal string, e.g. 4.5 becomes "4.5".
      eventValue.put(paramName, String.valueOf(value));
    }
    
    // This line is logged even when no key was found, so it can show a value that was not sent.
    Logger.logDebug("AppsFlyerLogChannel", String.format("log - event: %s  value: %f package: %s", eventName, value, appContext.getPackageName()));
    AppsFlyerLib.getInstance().trackEvent(appContext, eventName, eventValue);
  }

  @Override
  public void logEvent(Context context, String event, double value, Bundle params)
  {
    String eventName = mapEventName(event);
    Map<String, Object> eventValue = toEventParams(params);

    String paramName = mapValueParam(event);
    if (paramName != null)
    {
      // The value is added after the bundle entries, so it replaces any entry already stored under
      // the same key.
      eventValue.put(paramName, String.valueOf(value));
    }
        
    Logger.logDebug("AppsFlyerLogChannel", String.format("log - event: %s  value: %f package: %s", eventName, value, appContext.getPackageName()));
    AppsFlyerLib.getInstance().trackEvent(appContext, eventName, eventValue);
  }

}
