/*
 * Reads SDK settings from the app's manifest meta-data through the inherited getString, getInt and
 * getBoolean helpers, and keeps each value in a static field so that later calls skip the lookup.
 * Most keys are MG_PACKAGE_NAME plus a suffix. The product ID, app ID, secret and license getters
 * read again while the cached value is null or empty. The other cached getters read again only
 * while it is null. getApiUrl never caches. isGpgsSupported does not return a stored value as it
 * is; it derives a boolean from the Google Play Games app ID entry.
 */
package id.co.raltatec.android.sdk.common;

import android.content.Context;

import app.analytics.Logger;
import app.analytics.MetaDataReader;

public class ManifestData extends MetaDataReader {

	/**
	 * Tag used by isGpgsSupported when logging its result.
	 */
	private static final String KTag = "ManifestData";
	
	/**
	 * Key prefix; for example the product ID is read from "id.co.raltatec.android.sdk.PRODUCT_ID".
	 * getMarket and isGpgsSupported use unprefixed keys instead.
	 */
	private static final String MG_PACKAGE_NAME = "id.co.raltatec.android.sdk";
	/**
	 * Fallback strings returned by the image getters when their meta-data key gives no value.
	 */
	private static final String DEFAULT_BG_LANDSCAPE = "bg_full_landscape";
	private static final String DEFAULT_BG_PORTRAIT = "bg_full_portrait";
	private static final String DEFAULT_IMG_GAME_LOGO = "ic_game_logo";
	public static final String DEFAULT_API_URL = "https://api.gameportal.example/v1";
	
	/**
	 * Lazily filled caches, where null means not read yet. Being static, they are shared across
	 * every Context, so whichever Context triggers the first read fixes the value for the process.
	 */
	private static String mProductId;
	private static String mAppId;
	private static String mAppSecret;
	private static String mGplusLicenseKey;
	private static String mGameName;
	private static Integer mPlatformIndex;
	private static Integer mTopupChannelLevel;
	private static Boolean mEnableGoogleWallet;
	private static String mLandscapeBackgroundImg;
	private static String mPortraitBackgroundImg;
	private static String mGameLogoImg;
	private static Integer mOpenRatingLogin;
	private static Integer mOpenRatingLevel;
	private static Integer mMinRatingForGoogle;
	private static Boolean mLoginGpgsAtBeginning;
	private static String mMarket;
	private static Boolean mIsGpgsSupported;
	
	public static String getProductId(Context context) 
	{
		// Testing for empty as well as null means an empty manifest value is looked up again on
		// every call instead of being cached.
		if(mProductId == null || mProductId.length() == 0)
		{
			mProductId = getString(context, MG_PACKAGE_NAME + ".PRODUCT_ID");
		}
		return mProductId;
	}
	
	public static String getAppId(Context context) 
	{
		if(mAppId == null || mAppId.length() == 0)
		{
			mAppId = getString(context, MG_PACKAGE_NAME + ".APP_ID");
		}
		return mAppId;
	}
	
	public static String getAppSecret(Context context) 
	{
		if(mAppSecret == null || mAppSecret.length() == 0)
		{
			mAppSecret = getString(context, MG_PACKAGE_NAME + ".APP_SECRET");
		}
		return mAppSecret;
	}
	
	public static String getGplusLicenseKey(Context context) {
		if(mGplusLicenseKey == null || mGplusLicenseKey.length() == 0) {
			mGplusLicenseKey = getString(context, MG_PACKAGE_NAME + ".google.plus.LICENSE_KEY");
		}
		return mGplusLicenseKey;
	}
	
	/**
	 * API base URL without a trailing slash, DEFAULT_API_URL when the key is absent. Unlike the
	 * other values it is not cached, so a changed meta-data value takes effect at once.
	 */
	public static String getApiUrl(Context context)
	{
		return getString(context, MG_PACKAGE_NAME + ".API_URL", DEFAULT_API_URL);
	}
	
	public static SupportedPlatforms.Platform getPlatform(Context context) 
	{
		if(mPlatformIndex == null)
		{
			// Only the raw index is cached; the mapping to a Platform below runs on every call.
			mPlatformIndex = getInt(context, MG_PACKAGE_NAME + ".PLATFORM");
		}
		return SupportedPlatforms.getPlatform(SupportedPlatforms.PlatformType.fromValue(mPlatformIndex));
	}
	
	public static String getGameName(Context context) 
	{
		if(mGameName == null)
		{
			mGameName = getString(context, MG_PACKAGE_NAME + ".GAME_NAME");
		}
		return mGameName;
	}
	
	public static int getTopupChannelLevel(Context context) 
	{
		if(mTopupChannelLevel == null)
		{
			// Falls back to -1 when the key is absent, as do the rating getters below.
			mTopupChannelLevel = getInt(context, MG_PACKAGE_NAME + ".OPEN_CHANNEL_LEVEL", -1);
		}
		return mTopupChannelLevel;
	}
	
	public static boolean getEnableGoogleWallet(Context context) 
	{
		if(mEnableGoogleWallet == null)
		{
			// Google Wallet counts as enabled unless the manifest sets this key to false.
			mEnableGoogleWallet = getBoolean(context, MG_PACKAGE_NAME + ".ENABLE_GW", true);
		}
		return mEnableGoogleWallet;
	}
	
	public static String getFullLandscapeBackgroundImg(Context context) {
		if(mLandscapeBackgroundImg == null)
		{
			mLandscapeBackgroundImg = getString(context, MG_PACKAGE_NAME + ".LANDSCAPE_BACKGROUND", DEFAULT_BG_LANDSCAPE);
		}
		return mLandscapeBackgroundImg;
	}
	
	public static String getFullPortraitBackgroundImg(Context context) {
		if(mPortraitBackgroundImg == null)
		{
			mPortraitBackgroundImg = getString(context, MG_PACKAGE_NAME + ".PORTRAIT_BACKGROUND", DEFAULT_BG_PORTRAIT);
		}
		return mPortraitBackgroundImg;
	}
	
	public static String getGameLogoImg(Context context) {
		if(mGameLogoImg == null)
		{
			mGameLogoImg = getString(context, MG_PACKAGE_NAME + ".GAME_LOGO", DEFAULT_IMG_GAME_LOGO);
		}
		return mGameLogoImg;
	}
	
	public static int getOpenRatingLogin(Context context) 
	{
		if(mOpenRatingLogin == null)
		{
			mOpenRatingLogin = getInt(context, MG_PACKAGE_NAME + ".OPEN_RATING_LOGIN", -1);
		}
		return mOpenRatingLogin;
	}
	
	public static int getOpenRatingLevel(Context context) 
	{
		if(mOpenRatingLevel == null)
		{
			mOpenRatingLevel = getInt(context, MG_PACKAGE_NAME + ".OPEN_RATING_LEVEL", -1);
		}
		return mOpenRatingLevel;
	}
	
	public static int getMinimumRatingForGoogle(Context context) 
	{
		if(mMinRatingForGoogle == null)
		{
			mMinRatingForGoogle = getInt(context, MG_PACKAGE_NAME + ".MIN_RATING_FOR_GOOGLE", -1);
		}
		return mMinRatingForGoogle;
	}
	
	public static boolean mgLoginGpgsAtBeginning(Context context)
	{
		if(mLoginGpgsAtBeginning == null)
		{
			mLoginGpgsAtBeginning = getBoolean(context, MG_PACKAGE_NAME + ".LOGIN_GPGS_AT_BEGINNING", false);
		}
		return mLoginGpgsAtBeginning;
	}
	
	public static String getMarket(Context context) 
	{
		if(mMarket == null)
		{
			// Unprefixed key, with "default" as its fallback value.
			mMarket = getString(context, "AF_PRE_INSTALL_NAME", "default");
		}
		return mMarket;
	}
	
	/**
	 * Get ID from meta-data. If ID is available, GPGS is supported.
	 */
	
	public static boolean isGpgsSupported(Context context)
	{
		if(mIsGpgsSupported == null)
		{
			String appId = getString(context, "com.google.android.gms.games.APP_ID");
			// Trimming makes a whitespace-only ID count as unsupported: "  " trims to length 0, so
			// the result is false. Because the result is cached, the log line is written only on
			// the first call.
			if(appId != null && appId.trim().length() > 0)
			{
				Logger.logInfo(KTag, "GPGS supported. ID: " + appId);
				mIsGpgsSupported = true;
			}
			else
			{
				Logger.logInfo(KTag, "GPGS unsupported");
				mIsGpgsSupported = false;
			}
		}
		return mIsGpgsSupported;
	}
	
}
