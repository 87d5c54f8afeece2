package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;

/**
 * An event logger class.
 */
public class EventLogger {
  /**
   * Keyed by positive channel key. HashMap gives no fixed order, so every loop below notifies the
   * trackers in an unspecified order.
   */
  private HashMap<Integer, AnalyticsTracker> channels;
  private AnalyticsPrefs prefs;
  private String defaultCategory;
  private boolean enabled;
  private Context appContext;
  private Stack<String> categoryStack;
  private String productId;

  /**
   * Constructor
   * @param context The context.
   */
  public EventLogger(Context context) {
    this.appContext = context;
    this.channels = new HashMap<>();
    // Starts disabled, so categories pushed before setEnabled(true) are dropped.
    this.enabled = false;
    this.categoryStack = new Stack<>();
    this.prefs = AnalyticsPrefs.getInstance(context);
    // No channels exist yet, so the loop in setUserAttributes reaches no tracker. This call only
    // restores productId and writes the saved attributes back to prefs. Channels added later get
    // the attributes only when setUserAttributes is called again. A null saved bundle would throw
    // at its first getString.
    Bundle savedUserAttributes = this.prefs.getUserAttributes();
    this.setUserAttributes(context, savedUserAttributes);
  }


  /**
   * Adds a new channel with the specified key.
   * @param channelKey  The key to give the channel.
   * @param channel  The channel to add.
   */
  public void addChannel(int channelKey, AnalyticsTracker channel) {
    // Zero and negative keys are rejected. EventLoggerFactory uses each channel's bit value as its
    // key.
    if (channelKey <= 0) {
      String msg = String.format("Channel key %d is invalid.", channelKey);
      Logger.logError("EventLogger", msg);
      throw new IllegalArgumentException(msg);
    }

    // A null channel would otherwise fail later inside every dispatch loop.
    if (channel == null) {
      Logger.logError("EventLogger", "The channel is null or invalid.");
      throw new NullPointerException("The channel is null or invalid.");
    }

    // A second channel added under the same key replaces the first without notice.
    this.channels.put(channelKey, channel);
  }


  /**
   * Returns the count of the currently-initialized channels.
   * @return The channel count.
   */
  public int channelCount() {
    return this.channels.size();
  }


  /**
   * Sets the customer's attributes.
   * @param context The context.
   * @param attributes  The attributes to set.
   */
  public void setUserAttributes(Context context, Bundle attributes) {
    Logger.logDebug("EventLogger", "setUserAttributes(context, userAttributesBundle) called");

    // save the product id for the event params
    this.productId = attributes.getString(UserAttribute.PRODUCT_ID.toString());

    // save the current attributes
    this.prefs.saveUserAttributes(attributes);

    // set the attributes on the underlying analytics trackers
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker channel : channelCollection) {
      ((BaseLogChannel) channel).setUserAttributes(context, attributes);
    }
  }


  /**
   * Enables or disables the object.
   * @param enabled If true, the object is enabled.  If false, it is disabled.
   */
  public void setEnabled(boolean enabled) {
    // Only the enabled-to-disabled transition clears the stack. Re-enabling therefore starts from
    // an empty stack, and disabling twice does nothing more.
    if (this.enabled && !enabled) {
      this.categoryStack.clear();
    }
    this.enabled = enabled;
  }


  /**
   * Returns the current enabled state of the object.
   * @return True if the object is enabled, false otherwise.
   */
  public boolean isEnabled() {
    return this.enabled;
  }


  /**
   * Sends activate messages on the specified context to all channels.
   * @param context The activated context.
   */
  public void activate(Context context) {
    Logger.logDebug("EventLogger", String.format("activate: - package: %s", context.getPackageName()));
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t: channelCollection) {
      t.activate(context);
    }
  }


  /**
   * Sends deactivate messages on the specified context to all channels.
   * @param context The deactivated context.
   */
  public void deactivate(Context context) {
    Logger.logDebug("EventLogger", String.format("deactivate - package: %s", context.getPackageName()));
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t: channelCollection) {
      t.deactivate(context);
    }
  }


  /**
   * Notify the logger to resume.
   */
  public void onResume(Context context) {
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t: channelCollection) {
      t.resume(context);
    }
  }


  /**
   * Notify that the app has paused.
   */
  public void onPause(Context context) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.onPause(context);
    }
  }


  /**
   * Notify that the app has started.
   */
  public void onStart(Context context) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.onStart(context);
    }
  }


  /**
   * Notify that the app has stopped.
   */
  public void onStop(Context context) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.stop(context);
    }
  }


  /**
   * Notify that the app is being destroyed.
   */
  public void onDestroy(Context context) {
    for (AnalyticsTracker t : this.channels.values()) {
      t.close(context);
    }
  }


  /**
   * Notify that a screen has resumed: its name becomes the current category, then the trackers
   * resume.
   */
  public void logScreen(Context context, String screenName) {
    this.pushCategory(context, screenName);
    this.onResume(context);
  }


  /**
   * Passes the state bundle being saved to all trackers.
   */
  public void onSaveInstanceState(Context context, Bundle outState) {
    for (AnalyticsTracker t : this.channels.values()) {
      t.onSaveInstanceState(context, outState);
    }
  }


  /**
   * Passes the restored state bundle to all trackers.
   */
  public void onRestoreState(Context context, Bundle inState) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.onRestoreState(context, inState);
    }
  }


  /**
   * Passes the extras bundle to all trackers.
   * @param extras The extras to pass.
   */
  public void setUserProperties(Context context, Bundle extras) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.initWithExtras(context, extras);
    }
  }


  /**
   * Passes the new intent to all trackers.
   * @param intent The new intent.
   */
  public void onNewIntent(Context context, Intent intent) {
    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      t.onNewIntent(context, intent);
    }
  }


  /**
   * Pushes a category onto the current category stack.
   * @param categoryName  The category name to add.
   */
  public void pushCategory(Context context, String categoryName) {
    // push the category name onto the stack
    if (this.isEnabled()) {
      // While the logger is disabled the category is ignored, but the trackers below are still
      // told.
      this.categoryStack.push(categoryName);
      Logger.logDebug("EventLogger", String.format("Pushed '%s' into category names stack.  Current size: %d", categoryName, this.categoryStack.size()));
    }

    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      // Every tracker gets init on each push, whether or not the logger is enabled.
      t.init(context);
    }
  }


  /**
   * Removes the category from the top of the category stack.
   */
  public void popCategory(Context context) {
    // pop the top of the stack
    if (this.isEnabled()) {
      // Popping an empty stack is only logged, rather than letting Stack.pop throw
      // EmptyStackException.
      if (!this.categoryStack.isEmpty()) {
        String category = this.categoryStack.pop();
        Logger.logDebug("EventLogger", String.format("Popped '%s' from category names stack.  Current size: %d", category, this.categoryStack.size()));
      } else {
        Logger.logDebug("EventLogger", String.format("Nothing is popped from category names stack.  Current size: %d", this.categoryStack.size()));
      }
    }

    Iterator<AnalyticsTracker> trackers = this.channels.values().iterator();
    while (trackers.hasNext()) {
      AnalyticsTracker t = trackers.next();
      // Every tracker is flushed on each pop, even when nothing was popped or the logger is
      // disabled.
      t.flush(context);
    }
  }


  /**
   * Log a registration event.
   * @param context The calling context.
   * @param method  The registration method.
   */
  public void logRegistration(Context context, String method) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KRegistrationMethod.toString(), method);
    b.putString(EventParam.KLabel.toString(), method);
    logEventNameBundle(context, EventName.KCompleteRegistration, b);
  }


  /**
   * Log a complete tutorial event.
   * @param context The calling context.
   * @param tutorialId  The tutorial id.
   * @param success The state of success.
   */
  public void logCompleteTutorial(Context context, String tutorialId, boolean success) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), tutorialId);
    b.putBoolean(EventParam.KSuccess.toString(), success);
    b.putString(EventParam.KLabel.toString(), tutorialId);
    logEventNameValueBundle(context, EventName.KCompleteTutorial, 0.0, b);
  }


  /**
   * Log a mission start event.
   * @param context The calling context.
   * @param missionId The mission id.
   * @param missionType The mission type.
   */
  public void logMissionStart(Context context, String missionId, String missionType) {
    long ts = System.currentTimeMillis();

    // save the current timestamp
    AnalyticsPrefs analyticsPrefs = AnalyticsPrefs.getInstance(context);
    // logMissionComplete reads this value back to compute the duration. A newer start overwrites
    // it, so only one mission can be timed at a time.
    analyticsPrefs.saveMissionStart(ts);

    // log the event
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), missionId);
    b.putString(EventParam.KType.toString(), missionType);
    b.putLong(EventParam.KDatetime.toString(), ts);
    b.putString(EventParam.KLabel.toString(), missionId);
    logEventNameBundle(context, EventName.KMissionStart, b);
  }


  /**
   * Log a mission complete event.
   * @param context The calling context.
   * @param missionId The mission id.
   * @param missionType The mission type.
   * @param success The state of success.
   * @param score The score of the mission.
   * @param currency  The currency type for the mission.
   * @param description The description for the mission.
   */
  public void logMissionComplete(Context context, String missionId, String missionType, boolean success, double score, String currency, String description) {
    long ts = System.currentTimeMillis();

    // retrieve the start timestamp and calculate the duration
    AnalyticsPrefs analyticsPrefs = AnalyticsPrefs.getInstance(context);
    long startts = analyticsPrefs.loadMissionStart();

    Logger.logDebug("EventLogger", "startMission TS: " + startts);

    // -1 marks no recorded start and gives a duration of 0. Otherwise the elapsed milliseconds are
    // truncated to whole seconds: start 10000 and now 13500 give 3500 ms, then 3. The start time
    // is not cleared, so a second completion without a new start measures from the same start.
    long duration = startts == -1 ? 0 : ts - startts;
    duration /= 1000;

    // log the event
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), missionId);
    b.putString(EventParam.KType.toString(), missionType);
    b.putLong(EventParam.KDatetime.toString(), ts);
    b.putLong(EventParam.KDuration.toString(), duration);
    b.putBoolean(EventParam.KSuccess.toString(), success);
    b.putDouble(EventParam.KValue.toString(), score);
    b.putString(EventParam.KCurrency.toString(), currency);
    b.putString(EventParam.KDescription.toString(), description);
    b.putString(EventParam.KLabel.toString(), missionId);
    logEventNameValueBundle(context, EventName.KMissionComplete, score, b);
  }


  /**
   * Logs a social login event.
   * @param context The calling context.
   * @param userId  The user id.
   * @param socialNetworkName The social network name.
   * @param serverId  The server id.
   */
  public void logSocialLogin(Context context, String userId, String socialNetworkName, String serverId) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), userId);
    b.putString(EventParam.KRegistrationMethod.toString(), socialNetworkName);
    // A null server id is sent as an empty string, so the key is always present.
    b.putString(EventParam.KServerId.toString(), serverId == null ? "" : serverId);
    b.putString(EventParam.KLabel.toString(), socialNetworkName);
    logEventNameBundle(context, EventName.KSocialLogin, b);
  }


  /**
   * Logs a purchase event.
   * @param context The calling context.
   * @param itemId  The item id.
   * @param itemName  The item name.
   * @param quantity  The quantity to buy.
   * @param price The price.
   * @param currency  The currency type to buy with.
   */
  public void logPurchase(Context context, String itemId, String itemName, int quantity, double price, String currency) {
    // Total value is unit price times quantity, e.g. 0.99 × 3 is about 2.97 as a double. It is
    // sent both as a parameter and as the event value.
    double value = price * quantity;

    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), itemId);
    b.putString(EventParam.KType.toString(), itemName);
    b.putInt(EventParam.KNumItems.toString(), quantity);
    b.putDouble(EventParam.KPrice.toString(), price);
    b.putString(EventParam.KCurrency.toString(), currency);
    b.putString(EventParam.KLabel.toString(), itemId);
    b.putDouble(EventParam.KValue.toString(), value);
    logEventNameValueBundle(context, EventName.KPurchase, value, b);
  }


  /**
   * Logs a top-up: quantity game credits bought for the total revenue, sent as a purchase.
   */
  public void logTopup(Context context, String itemId, String itemName, int quantity, double revenue, String currency) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), itemId);
    b.putString(EventParam.KType.toString(), itemName);
    b.putInt(EventParam.KNumItems.toString(), quantity);
    b.putDouble(EventParam.KPrice.toString(), quantity > 0 ? revenue / quantity : revenue);
    b.putString(EventParam.KCurrency.toString(), currency);
    b.putString(EventParam.KLabel.toString(), itemId);
    b.putDouble(EventParam.KValue.toString(), revenue);
    logEventNameValueBundle(context, EventName.KPurchase, revenue, b);
  }


  /**
   * Logs a credits consumption event.
   * @param context The calling context.
   * @param itemId  The item id.
   * @param itemName  The item name.
   * @param quantity  The quantity consumed.
   * @param price The prices consumed.
   */
  public void logConsumeCredits(Context context, String itemId, String itemName, int quantity, double price) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), itemId);
    b.putString(EventParam.KItemName.toString(), itemName);
    b.putInt(EventParam.KNumItems.toString(), quantity);
    // The label is the price as text, e.g. 1.5 becomes "1.5".
    b.putString(EventParam.KLabel.toString(), String.valueOf(price));
    b.putDouble(EventParam.KValue.toString(), price);
    logEventNameValueBundle(context, EventName.KConsumeCredits, price, b);
  }


  /**
   * Logs an unlock achievement event.
   * @param context The calling context.
   * @param level The level.
   * @param id  The achievement id.
   * @param type  The achievement type.
   * @param description The achievement description.
   */
  public void logUnlockAchievement(Context context, int level, String id, String type, String description) {
    Bundle b = newEventBundle();
    b.putInt(EventParam.KLevel.toString(), level);
    b.putString(EventParam.KId.toString(), id);
    b.putString(EventParam.KType.toString(), type);
    b.putString(EventParam.KDescription.toString(), description);
    b.putString(EventParam.KLabel.toString(), id);
    logEventNameBundle(context, EventName.KUnlockAchievement, b);
  }


  /**
   * Logs a use item event.
   * @param context The calling context.
   * @param id  The item id.
   * @param name  The item name.
   * @param quantity  The quantity used.
   */
  public void logUseItem(Context context, String id, String name, int quantity) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), id);
    b.putString(EventParam.KItemName.toString(), name);
    b.putInt(EventParam.KNumItems.toString(), quantity);
    b.putString(EventParam.KLabel.toString(), id);
    logEventNameValueBundle(context, EventName.KUseItem, 0, b);
  }


  /**
   * Logs a level achieved event.
   * @param context The calling context.
   * @param level The level achieved.
   * @param serverId  The (optional) server id.
   */
  public void logAchieveLevel(Context context, int level, String serverId) {
    Bundle b = newEventBundle();
    // Level goes in as a string here but as an int in logUnlockAchievement, so readers of this key
    // must accept both types. Level is also sent as a double value, e.g. 7 becomes 7.0.
    b.putString(EventParam.KLevel.toString(), String.valueOf(level));
    b.putString(EventParam.KLabel.toString(), String.valueOf(level));
    b.putDouble(EventParam.KValue.toString(), level);
    b.putString(EventParam.KServerId.toString(), serverId == null ? "" : serverId);
    logEventNameValueBundle(context, EventName.KAchieveLevel, level, b);
  }


  /**
   * Logs a reward event.
   * @param context The calling context.
   * @param value The reward value.
   * @param reason  The reward reason.
   */
  public void logRewarded(Context context, double value, String reason) {
    Bundle b = newEventBundle();
    b.putDouble(EventParam.KValue.toString(), value);
    b.putString(EventParam.KReason.toString(), reason);
    b.putString(EventParam.KLabel.toString(), reason);
    logEventNameValueBundle(context, EventName.KRewarded, value, b);
  }


  /**
   * Logs a character creation event.
   * @param context The calling context.
   * @param characterType The character type.
   */
  public void logCharacterCreation(Context context, String characterType) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KType.toString(), characterType);
    b.putString(EventParam.KLabel.toString(), characterType);
    logEventNameBundle(context, EventName.KCharacterCreation, b);
  }


  /**
   * Logs a login event.
   * @param context The calling context.
   * @param userId  The user id.
   * @param userType  The user type.
   * @param serverId  The (optional) server id.
   */
  public void logLogin(Context context, String userId, String userType, String serverId) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), userId);
    b.putString(EventParam.KType.toString(), userType);
    b.putString(EventParam.KLabel.toString(), userId);
    b.putString(EventParam.KServerId.toString(), serverId == null ? "" : serverId);
    logEventNameBundle(context, EventName.KLogin, b);
  }


  /**
   * Logs a logout event.
   * @param context The calling context.
   * @param userId  The user id.
   * @param userType  The user type.
   */
  public void logLogout(Context context, String userId, String userType) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), userId);
    b.putString(EventParam.KType.toString(), userType);
    b.putString(EventParam.KLabel.toString(), userId);
    logEventNameBundle(context, EventName.KLogout, b);

    // clear all user attributes
    this.prefs.removeUserAttributes();
    this.productId = null;
  }


  /**
   * Logs an invite event.
   * @param context The calling context.
   * @param userId  The inviting user id.
   * @param userType  The type of invite.
   * @param medium  The method of sending the invite.
   */
  public void logInvite(Context context, String userId, String userType, String medium) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), userId);
    b.putString(EventParam.KType.toString(), userType);
    b.putString(EventParam.KMedium.toString(), medium);
    b.putString(EventParam.KLabel.toString(), userId);
    logEventNameBundle(context, EventName.KInvite, b);
  }


  /**
   * Logs an invited by event.
   * @param context The calling context.
   * @param userId  The inviting user id.
   * @param userType  The type of invite.
   * @param medium  The method of sending the invite.
   */
  public void logInvited(Context context, String userId, String userType, String medium) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), userId);
    b.putString(EventParam.KType.toString(), userType);
    b.putString(EventParam.KMedium.toString(), medium);
    b.putString(EventParam.KLabel.toString(), userId);
    logEventNameBundle(context, EventName.KInvited, b);
  }


  /**
   * Logs a book event.
   * @param context The calling context.
   * @param confirmationId  The booking confirmation id.
   * @param type  The booking type.
   * @param price The booking price.
   * @param currency  The booking currency type.
   */
  public void logBook(Context context, String confirmationId, String type, double price, String currency) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), confirmationId);
    b.putString(EventParam.KType.toString(), type);
    b.putString(EventParam.KCurrency.toString(), currency);
    b.putString(EventParam.KLabel.toString(), confirmationId);
    b.putDouble(EventParam.KValue.toString(), price);
    logEventNameValueBundle(context, EventName.KBook, price, b);
  }


  /**
   * Logs an engage event.
   * @param context The calling context.
   * @param campaignId  The marketing campaign id.
   * @param mediaSource The marketing media source.
   * @param adGroupId The marketing ad group id.
   */
  public void logEngage(Context context, String campaignId, String mediaSource, String adGroupId) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), campaignId);
    b.putString(EventParam.KType.toString(), mediaSource);
    b.putString(EventParam.KDescription.toString(), adGroupId);
    b.putString(EventParam.KLabel.toString(), campaignId);
    logEventNameBundle(context, EventName.KEngage, b);
  }


  /**
   * Logs a re-engage event.
   * @param context The calling context.
   * @param campaignId  The marketing campaign id.
   * @param mediaSource The marketing media source.
   * @param adGroupId The marketing ad group id.
   */
  public void logReengage(Context context, String campaignId, String mediaSource, String adGroupId) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KId.toString(), campaignId);
    b.putString(EventParam.KType.toString(), mediaSource);
    b.putString(EventParam.KDescription.toString(), adGroupId);
    b.putString(EventParam.KLabel.toString(), campaignId);
    logEventNameBundle(context, EventName.KReengage, b);
  }


  /**
   * Logs a display event.
   * @param context The calling context.
   * @param ids The id collection.
   * @param type The id type.
   * @param location The location of the item.
   */
  public void logDisplay(Context context, String[] ids, String type, String location) {
    // Null or empty id arrays log nothing.
    if (ids == null || ids.length <= 0) {
      return;
    }
    Bundle b = newEventBundle();
    b.putStringArray(EventParam.KMultiIds.toString(), ids);
    b.putInt(EventParam.KNumItems.toString(), ids.length);
    b.putString(EventParam.KType.toString(), type);
    b.putString(EventParam.KLocation.toString(), location);
    // The label joins the ids as Arrays.toString does, e.g. {"a", "b"} becomes "[a, b]".
    b.putString(EventParam.KLabel.toString(), Arrays.toString(ids));
    logEventNameBundle(context, EventName.KDisplay, b);
  }


  /**
   * Logs a navigate event.
   * @param context The calling context.
   * @param location The location of the item.
   */
  public void logNavigate(Context context, String location) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KLocation.toString(), location);
    b.putString(EventParam.KLabel.toString(), location);
    logEventNameBundle(context, EventName.KNavigate, b);
  }


  /**
   * Logs a select event.
   * @param context The calling context.
   * @param ids The id collection.
   * @param type The id type.
   */
  public void logSelect(Context context, String[] ids, String type) {
    if (ids == null || ids.length <= 0) {
      return;
    }
    Bundle b = newEventBundle();
    b.putStringArray(EventParam.KMultiIds.toString(), ids);
    b.putInt(EventParam.KNumItems.toString(), ids.length);
    b.putString(EventParam.KType.toString(), type);
    b.putString(EventParam.KLabel.toString(), Arrays.toString(ids));
    logEventNameBundle(context, EventName.KSelect, b);
  }


  /**
   * Logs a rate event.
   * @param context The calling context.
   * @param score The score to log.
   */
  public void logRate(Context context, float score) {
    Bundle b = newEventBundle();
    b.putFloat(EventParam.KValue.toString(), score);
    b.putString(EventParam.KLabel.toString(), String.valueOf(score));
    // The float score is widened to double for the event value, so 4.1f arrives as
    // 4.099999904632568.
    logEventNameValueBundle(context, EventName.KRate, score, b);
  }


  /**
   * Logs a cash out event.
   * @param context The calling context.
   * @param type  The redemption type.
   * @param currency  The redemption currency type.
   * @param value The redemption value.
   * @param inGameCurrency  The in-game currency type.
   * @param inGameValue The in-game value.
   */
  public void logCashOut(Context context, String type, String currency, Double value, String inGameCurrency, Double inGameValue) {
    Bundle b = newEventBundle();
    b.putString(EventParam.KType.toString(), type);
    b.putString(EventParam.KLabel.toString(), type);
    // value and inGameValue are unboxed here, so a null Double throws NullPointerException before
    // any tracker is called.
    b.putDouble(EventParam.KValue.toString(), value);
    b.putString(EventParam.KCurrency.toString(), currency);
    b.putDouble(EventParam.KInGameValue.toString(), inGameValue);
    b.putString(EventParam.KInGameCurrency.toString(), inGameCurrency);
    logEventNameValueBundle(context, EventName.KCashOut, value, b);
  }


  /**
   * Logs a claim bonus event.
   * @param context The calling context.
   * @param category  The category.
   * @param title The title.
   * @param bonusAttributes The bonus attributes collection.
   */
  public void logClaimBonus(Context context, String category, String title, Map<String, Double> bonusAttributes) {
    Bundle b = newEventBundle();
    // bonusAttributes and each of its values must be non-null. Each entry becomes "key|value",
    // e.g. gold mapped to 50.0 gives "gold|50.0". The array is stored as its JSON text, e.g.
    // ["gold|50.0"], and element order follows the map's iteration order.
    Set<String> attributeKeys = bonusAttributes.keySet();
    JSONArray bonusJSON = new JSONArray();
    Iterator<String> attributeIter = attributeKeys.iterator();
    while (attributeIter.hasNext()) {
      String key = attributeIter.next();
      bonusJSON.put(key + "|" + bonusAttributes.get(key).toString());
    }

    b.putString(EventParam.KCategory.toString(), category);
    b.putString(EventParam.KTitle.toString(), title);
    b.putString(EventParam.KLabel.toString(), title);
    b.putString(EventParam.KBonus.toString(), bonusJSON.toString());
    logEventNameBundle(context, EventName.KClaimBonus, b);
  }


  /**
   * Logs a raw event.
   * @param context The calling context.
   * @param eventStr The event string.
   */
  public void logEvent(Context context, String eventStr) {
    // The package logged is that of the constructor's context, not the one passed in.
    Logger.logDebug("EventLogger", String.format("log: event: %s  package: %s", eventStr, this.appContext.getPackageName()));
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t : channelCollection) {
      t.logEvent(context, eventStr);
    }
  }


  /**
   * Logs a raw event with value.
   * @param context The calling context.
   * @param eventStr The event string.
   * @param value The event value.
   */
  public void logEventValue(Context context, String eventStr, double value) {
    Logger.logDebug("EventLogger", String.format("log: event: %s  value: %f package: %s", eventStr, value, this.appContext.getPackageName()));
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t : channelCollection) {
      t.logEventValue(context, eventStr, value);
    }
  }


  /**
   * Logs a bundled event.
   * @param context The calling context.
   * @param eventStr The event string.
   * @param params The bundled parameters to pass.
   */
  public void logEventBundle(Context context, String eventStr, Bundle params) {
    // params must not be null. The same Bundle instance goes to every tracker, so a tracker that
    // changes it affects the trackers after it.
    this.logBundle(eventStr, params);
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t : channelCollection) {
      t.logEventBundle(context, eventStr, params);
    }
  }


  /**
   * Logs a bundled event with a value.
   * @param context The calling context.
   * @param eventStr The event string.
   * @param value The event value.
   * @param params The bundled parameters to pass.
   */
  public void logEventValueBundle(Context context, String eventStr, double value, Bundle params) {
    this.logBundle(eventStr, params);
    Collection<AnalyticsTracker> channelCollection = this.channels.values();
    for (AnalyticsTracker t : channelCollection) {
      t.logEventValueBundle(context, eventStr, value, params);
    }
  }


  /**
   * Logs an event with the specified EventName.
   * @param context The calling context.
   * @param eventName The event name object.
   */
  public void logEventName(Context context, EventName eventName) {
    this.logEvent(context, eventName.toString());
  }


  /**
   * Logs an event with the specified EventName and value.
   * @param context The calling context.
   * @param eventName The event name object.
   * @param value The event value.
   */
  public void logEventNameValue(Context context, EventName eventName, double value) {
    this.logEventValue(context, eventName.toString(), value);
  }


  /**
   * Logs an event with the specified EventName and bundled parameters.
   * @param context The calling context.
   * @param eventName The event name object.
   * @param params  The bundled parameters to pass.
   */
  public void logEventNameBundle(Context context, EventName eventName, Bundle params) {
    this.logEventBundle(context, eventName.toString(), params);
  }


  /**
   * Logs an event with the specified EventName and bundled parameters.
   * @param context The calling context.
   * @param eventName The event name object.
   * @param value The event value.
   * @param params  The bundled parameters to pass.
   */
  public void logEventNameValueBundle(Context context, EventName eventName, double value, Bundle params) {
    this.logEventValueBundle(context, eventName.toString(), value, params);
  }


  /**
   * Log a bundle of parameters for an event.
   * @param eventStr The event string.
   * @param params The parameters to log.
   */
  private void logBundle(String eventStr, Bundle params) {
    // Debug output only. params must be non-null, and each value is written in its toString form.
    Set<String> keys = params.keySet();

    StringBuilder paramsSb = new StringBuilder();
    paramsSb.append("Event: ")
      .append(eventStr)
      .append("\n");

    Iterator<String> keysIter = keys.iterator();
    while (keysIter.hasNext()) {
      String key = keysIter.next();

      Object paramValue = params.get(key);

      paramsSb.append(key)
        .append(": ")
        .append(paramValue)
        .append("\n");
    }
    Logger.logDebug("EventLogger", "Event: " + paramsSb.toString());
  }


  /**
   * Returns a new event bundle with category and other parameters added.
   * @return The constructed event bundle.
   */
  private Bundle newEventBundle() {
    Bundle b = new Bundle();
    String category = null;

    // When enabled, the category is the top of the stack, or none when the stack is empty. When
    // disabled, defaultCategory is used regardless of the stack.
    if (this.isEnabled()) {
      if (!this.categoryStack.isEmpty()) {
        category = this.categoryStack.peek();
      }
    }
    else {
      category = this.defaultCategory;
    }

    // use default category if a category can't be determined
    if (category == null || category.trim().length() == 0) {
      category = "Default";
    }

    b.putString(EventParam.KCategory.toString(), category);

    // Add the product id to the bundle
    if (this.productId != null) {
      // This parameter is left out entirely while productId is null, e.g. after logout.
      b.putString(EventParam.KProductId.toString(), this.productId);
    }

    return b;
  }
}
