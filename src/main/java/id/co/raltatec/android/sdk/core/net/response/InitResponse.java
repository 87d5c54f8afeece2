/*
 * Gson target for the initialization reply, holding the inherited error fields plus plain strings:
 * a key, a domain and an API address, game and platform names, two logo URLs, the top-up page URL,
 * an account prefix, and support chat, email and phone contacts. The class has getters only, so
 * these values come solely from deserialization. Any key missing from the JSON leaves its getter
 * returning null.
 */
package id.co.raltatec.android.sdk.core.net.response;

import com.google.gson.annotations.SerializedName;

public class InitResponse extends MgBaseResponse {

	@SerializedName("key")	
	private String mKey;
	
	@SerializedName("domain")	
	private String mDomainName;
	
	@SerializedName("api")	
	private String mApiAddress;
	
	@SerializedName("game_name")
	private String mGameName;
	
	@SerializedName("url_logo")
	private String mUrlLogo;
	
	@SerializedName("url_logo_small")
	private String mUrlLogoSmall;
	
	@SerializedName("platform_name")
	private String mPlatformName;
	
	@SerializedName("url_topup")
	private String mTopupPageUrl;
	
	@SerializedName("account_prefix")
	private String mAccountPrefix;
	
	@SerializedName("sup_chat_id")
	private String mSupportChatId;
	
	@SerializedName("sup_email_address")
	private String mSupportEmailAddress;
	
	@SerializedName("sup_phone_number")
	private String mSupportPhoneNumber;
	
	public String getUrlLogo() {
		return mUrlLogo;
	}
	
	public String getUrlLogoSmall() {
		return mUrlLogoSmall;
	}
	
	public String getGameName() {
		return mGameName;
	}
	
	public String getPlatformName() {
		return mPlatformName;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public String getDomainName() {
		return mDomainName;
	}

	public String getApiAddress() {
		return mApiAddress;
	}

	public String getTopupPageUrl() {
		return mTopupPageUrl;
	}

	public String getAccountPrefix() {
		return mAccountPrefix;
	}
	
	public String getSupportChatId() {
		return mSupportChatId;
	}
	
	public String getSupportEmailAddress() {
		return mSupportEmailAddress;
	}
	
	public String getSupportPhoneNumber() {
		return mSupportPhoneNumber;
	}
	
}
