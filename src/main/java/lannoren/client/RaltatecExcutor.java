package lannoren.client;

import android.app.Activity;
import android.util.Log;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.ui.listener.MgUIListener;

import java.util.HashMap;
import java.util.Map;

import app.analytics.LoginRunnable;
import app.analytics.AutoLoginRunnable;
import app.analytics.PurchaseRunnable;
import app.analytics.UserCenterRunnable;

/**
 * Holds the activity statically, plus a singleton whose methods forward game events and login or
 * purchase requests to the SDK, and that tells the engine when the SDK's login screen is ready.
 */
public class RaltatecExcutor implements MgUIListener {
	private static RaltatecExcutor instance_ = null;
	public static Activity m_activity = null;

	public static native void callFromRaltatec(String[] names);

	public static native void clearMagicIp();

	public static native void raltatecReady();

	/** The SDK's login screen is up: the engine is told. */
	@Override
	public void onReady(Constants.UIType type) {
		RaltatecExcutor.raltatecReady();
	}

	public static void setActivity(Activity activity) {
		RaltatecExcutor.m_activity = activity;
	}

	public static Object getRaltatecExcutor() {
		// Created on first call; later calls return the same instance.
		if (RaltatecExcutor.instance_ == null) {
			RaltatecExcutor.instance_ = new RaltatecExcutor();
		}
		
		return RaltatecExcutor.instance_;
	}

	public void openRaltatecLogin(String params) {
		if (RaltatecExcutor.m_activity == null) {
			Log.e("MaingameSDK", "openRaltatecLogin m_activity is null.");
		} else {
			Log.e("MaingameSDK", "openRaltatecLogin m_activity is ok.");
		}
		
		// Posts the login to the activity's UI thread; this method returns before it runs.
		RaltatecExcutor.m_activity.runOnUiThread(new LoginRunnable(this, params));
	}
	
	public void raltatecAutomaticLogin(String params) {
		if (RaltatecExcutor.m_activity == null) {
			Log.e("MaingameSDK", "maingamesautomaticLogin m_activity is null.");
		} else {
			Log.e("MaingameSDK", "maingamesautomaticLogin m_activity is ok.");
		}
		
		RaltatecExcutor.m_activity.runOnUiThread(new AutoLoginRunnable(this, params));
	}
	
	public void openRaltatecPurchase(String productId, int count) {
		if (RaltatecExcutor.m_activity == null) {
			Log.e("MaingameSDK", "openRaltatecPurchase m_activity is null.");
		} else {
			Log.e("MaingameSDK", "openRaltatecPurchase m_activity is ok.");
		}
		
		RaltatecExcutor.m_activity.runOnUiThread(new PurchaseRunnable(this, count, productId));
	}
	
	public void onMissionStart(String playerId, String mission) {
		Log.e("onMissionStart", String.format("%s %s", playerId, mission));
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onMissionStart(playerId, mission);
	}
	
	public void onMissionComplete(String playerId, String mission, String status, String duration, String rewardType, String rewardAmount) {
		Log.e("onMissionComplete", String.format("%s %s %s %s %s %s", playerId, mission, status, duration, rewardType, rewardAmount));
		// A status of "1" means success; anything else, including null, gives false. The duration
		// must parse as a double or a NumberFormatException is thrown.
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onMissionComplete(playerId, mission, "1".equals(status), Double.parseDouble(duration), rewardType, rewardAmount);
	}
	
	public void onTopup(String playerLevel, String moneySpent, String moneyType) {
		// The level must parse as an int and the amount as a double, or a NumberFormatException
		// reaches the caller.
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onTopup(Integer.parseInt(playerLevel), Double.parseDouble(moneySpent), moneyType);
	}
	
	public void onCashOut(String moneySpent, String rewardAmount) {
		Log.e("onCashOut", String.format("%s %s", moneySpent, rewardAmount));
		// The labels are fixed here; only the two amounts come from the caller.
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onCashOut("Pulsa", "IDR", Double.parseDouble(moneySpent), "Diamond", Double.parseDouble(rewardAmount));
	}
	
	public void onClaimBonus(String moneyType, String money, String rewardType, String rewardAmount) {
		Log.e("onClaimBonus", String.format("%s %s %s %s", moneyType, money, rewardType, rewardAmount));
		// A one-entry map from rewardType to its amount, e.g. "gold" and "50" give {gold=50.0}.
		Map<String, Double> cost = new HashMap<String, Double>();
		cost.put(rewardType, Double.parseDouble(rewardAmount));
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onClaimBonus(moneyType, money, cost);
	}
	
	public void onNavigate(String playerId) {
		Log.e("onNavigate", playerId);
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).events().onNavigate(playerId);
	}
	
	public void setServerInfo(int playerLevel) {
		Log.e("setServerInfo", String.format("%d", playerLevel));
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).setServerInfo(playerLevel);
	}
	
	public void openRatingDialog() {
		Log.e("openRatingDialog", "");
		RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).openRatingDialog();
	}
	
	public void displayUserCenter() {
		if (RaltatecExcutor.m_activity == null) {
			Log.e("MaingameSDK", "displayUserCenter m_activity is null.");
		} else {
			Log.e("MaingameSDK", "displayUserCenter m_activity is ok.");
		}
		
		RaltatecExcutor.m_activity.runOnUiThread(new UserCenterRunnable(this));
	}
}
