/*
 * Sends app analytics to TalkingData Game Analytics. The constructor initialises the SDK with the
 * configured app id, and setUserAttribute, along with the KAchieveLevel event, creates the
 * TDGAAccount kept in tdgaAccount, which purchase ids read later. Logged events first go through
 * handleEvent, which maps known EventName values to dedicated item, virtual-currency and mission
 * calls. Any other event is sent as a generic onEvent with a parameter map. onResume and onPause
 * forward activity lifecycle calls to the SDK and need an Activity as the context.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TalkingDataChannel extends BaseLogChannel {

    private static final String TAG = "TalkingDataLogChannel";

    private Context appContext;
    /**
     * Stays null until setUserAttribute receives a non-empty user id or a KAchieveLevel event is
     * handled, and each of those replaces it with a new account.
     */
    private TDGAAccount tdgaAccount = null;

    public TalkingDataChannel(Context context, Bundle config) {
        super(context, config);

        appContext = context.getApplicationContext();

        // When the config throws IllegalArgumentException, the warning is logged and the
        // constructor returns without calling TalkingDataGA.init. The other methods still call the
        // SDK afterwards.
        String appId;
        try {
            appId = TalkingDataConfig.getInstance(context).getAppId();
        } catch (IllegalArgumentException iae) {
            Logger.logWarning(TAG, String.format("Exception raised: %s", iae.toString()));
            return;
        }
        TalkingDataGA.init(context, appId, "1");
        Logger.logInfo(TAG, String.format("TalkingData initialization successful"));
    }

    @Override
    public void setUserAttribute(Context context, Bundle bundle) {
        super.setUserAttribute(context, bundle);
        final String METHOD = "setUserAttribute(context, userAttributesBundle)";
        Logger.logInfo(TAG, String.format("%s called", METHOD));

        String userId = bundle.getString(UserAttribute.USER_ID.toString());

        String userName = bundle.getString(UserAttribute.USER_NAME.toString());
        String loginFrom = bundle.getString(UserAttribute.LOGIN_FROM.toString());
        String level = bundle.getString(UserAttribute.LEVEL.toString());
        String gender = bundle.getString(UserAttribute.GENDER.toString());
        String age = bundle.getString(UserAttribute.AGE.toString());
        String gameServer = bundle.getString(UserAttribute.GAME_SERVER.toString());

        // Without a user id no account is set and every other attribute in the bundle is ignored.
        if (userId == null || userId.isEmpty()) {
            return;
        }

        tdgaAccount = TDGAAccount.setAccount(userId);

        // Login sources UNKNOWN and PLAYNOW count as anonymous, and every other source counts as
        // registered.
        UserAttribute.LoginSource loginPlatform = UserAttribute.LoginSource.fromValue(loginFrom);
        if (loginPlatform == UserAttribute.LoginSource.UNKNOWN || loginPlatform == UserAttribute.LoginSource.PLAYNOW)
            tdgaAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        else
            tdgaAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);


        if (userName != null) tdgaAccount.setAccountName(userName);
        // Age must be a decimal integer: "25" sets age 25, while "25y" only logs a warning and the
        // remaining attributes are still applied.
        if (age != null) {
            try {
                int intAge = Integer.valueOf(age);
                tdgaAccount.setAge(intAge);
            } catch (NumberFormatException nfe) {
                Logger.logWarning(TAG, "Set age exception raised: " + nfe.getMessage());
            }

        }

        // Gender is matched to a TDGAAccount.Gender constant name ignoring case. Any other value is
        // logged and skipped, like a bad age or level.
        if (gender != null) {
            try {
                tdgaAccount.setGender(TDGAAccount.Gender.valueOf(gender.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException iae) {
                Logger.logWarning(TAG, "Set gender exception raised: " + iae.getMessage());
            }
        }
        if (gameServer != null) tdgaAccount.setGameServer(gameServer);

        // Level follows the same rule as age: "7" sets level 7 and a non-numeric value is logged
        // and skipped.
        if (level != null) {
            try {
                int intLevel = Integer.valueOf(level);
                tdgaAccount.setLevel(intLevel);
            } catch (NumberFormatException nfe) {
                Logger.logWarning(TAG, "Set level exception raised: " + nfe.getMessage());
            }

        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        final String METHOD = "onResume()";
        Logger.logInfo(TAG, String.format("%s", METHOD));
        // The cast requires the caller to pass an Activity, and any other Context throws
        // ClassCastException. The same holds for onPause.
        TalkingDataGA.onResume((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        final String METHOD = "onPause";
        Logger.logInfo(TAG, String.format("%s", METHOD));
        TalkingDataGA.onPause((Activity) context);
    }


    @Override
    public void logEventValue(Context context, String event, double val) {
        Logger.logInfo(TAG, String.format("%s - event: %s  value: %f package: %s", "log", EventName.fromValue(event), val, appContext.getPackageName()));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", String.valueOf(val));
        TalkingDataGA.onEvent(event, map);
    }


    @Override
    public void logEventWithValue(Context context, String event, double val, Bundle params) {
        EventName key = EventName.fromValue(event);
        Logger.logInfo(TAG, String.format("%s - event: %s  value: %f package: %s", "log", key, val, appContext.getPackageName()));

        if (!handleEvent(key, params)) {
            Map<String, Object> map = toMap(params);
            TalkingDataGA.onEvent(event, map);
        }
    }

    // Reports the events TalkingData has dedicated calls for; returns false for all others.
    private boolean handleEvent(EventName key, Bundle params) {
        // Missing parameters fall back to an empty item name, an amount of 0 and a count of 1.
        if (key == EventName.KConsumeCredits) {
            String itemId = params.getString(EventParam.KItemName.toString(), "");
            double currencyAmount = params.getDouble(EventParam.KValue.toString(), 0);
            int itemNumber = params.getInt(EventParam.KNumItems.toString(), 1);

            TDGAItem.onPurchase(itemId, itemNumber, currencyAmount);
            return true;
        } else if (key == EventName.KUseItem) {
            String itemId = params.getString(EventParam.KItemName.toString(), "");
            int itemNumber = params.getInt(EventParam.KNumItems.toString(), 1);

            TDGAItem.onUse(itemId, itemNumber);
            return true;
        } else if (key == EventName.KPurchase) {
            // The id joins the account name with the current millis, for example "name-123456", so
            // each purchase gets its own id. Before setUserAttribute or KAchieveLevel set an
            // account, the name part is empty.
            String chargeReqId = (tdgaAccount == null ? "" : tdgaAccount.getAccountName()) + "-" + Calendar.getInstance().getTimeInMillis();
            String iapId = params.getString(EventParam.KType.toString(), "");

            // price is quantity times unit price, for example 3 items at 1.5 give 4.5. The
            // currency defaults to "IDR" and the coin amount equals the item count. The request
            // and its success are reported back to back, so every purchase counts as completed.
            int quantity = params.getInt(EventParam.KNumItems.toString(), 0);
            double price = quantity * params.getDouble(EventParam.KPrice.toString(), 0);
            String currencyType = params.getString(EventParam.KCurrency.toString(), "IDR");

            int coinAmount = quantity;
            String paymentType = "";

            TDGAVirtualCurrency.onChargeRequest(chargeReqId, iapId, price, currencyType, coinAmount, paymentType);
            TDGAVirtualCurrency.onChargeSuccess(chargeReqId);
            return true;
        } else if (key == EventName.KCompleteTutorial) {
            // The tutorial is reported as a whole mission in one call, begun and then completed or
            // failed. A missing KSuccess reads as false, so it counts as failed.
            String missionId = params.getString(EventParam.KId.toString());
            boolean success = params.getBoolean(EventParam.KSuccess.toString());

            TDGAMission.onBegin(missionId);
            if (success) {
                TDGAMission.onCompleted(missionId);
            } else {
                TDGAMission.onFailed(missionId, "FAILED MISSION");
            }

            return true;
        } else if (key == EventName.KMissionStart) {
            String missionId = params.getString(EventParam.KId.toString());
            TDGAMission.onBegin(missionId);
            return true;
        } else if (key == EventName.KMissionComplete) {
            String missionId = params.getString(EventParam.KId.toString());
            boolean success = params.getBoolean(EventParam.KSuccess.toString());

            if (success) {
                TDGAMission.onCompleted(missionId);
            } else {
                TDGAMission.onFailed(missionId, "FAILED MISSION");
            }
            return true;
        } else if (key == EventName.KAchieveLevel) {
            // The user id comes from the stored user attributes, not from params. The level
            // defaults to "0".
            final String userId = AnalyticsPrefs.getInstance(appContext).getUserAttributes().getString(UserAttribute.USER_ID.toString());
            String level = params.getString(EventParam.KLevel.toString(), "0");
            String gameServer = params.getString(EventParam.KServerId.toString());

            try {
                // The account is replaced and the server set before the level is parsed, so a
                // non-numeric level still leaves the new account in place and only the level is
                // skipped.
                tdgaAccount = TDGAAccount.setAccount(userId);
                tdgaAccount.setGameServer(gameServer);
                tdgaAccount.setLevel(Integer.valueOf(level));
            } catch (NumberFormatException nfe) {
                Logger.logWarning(TAG, nfe.getMessage());
            }

            return true;
        } else if (key == EventName.KRewarded) {
            // The reward amount defaults to 0 and the reason defaults to an empty string.
            double coinAmount = params.getDouble(EventParam.KValue.toString(), 0);
            String reason = params.getString(EventParam.KLabel.toString(), "");
            TDGAVirtualCurrency.onReward(coinAmount, reason);

            return true;
        }

        return false;
    }


    @Override
    public void logEvent(Context context, String event) {
        EventName key = EventName.fromValue(event);

        Logger.logInfo(TAG, String.format("%s - event: %s  package: %s", "log", key, appContext.getPackageName()));

        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent(event, map);
    }

    @Override
    public void logEvent(Context context, String event, Bundle params) {
        EventName key = EventName.fromValue(event);
        Logger.logInfo(TAG, String.format("%s - event: %s  package: %s", "log", key, appContext.getPackageName()));

        if (!handleEvent(key, params)) {
            Map<String, Object> map = toMap(params);
            TalkingDataGA.onEvent(event, map);
        }
    }

}
