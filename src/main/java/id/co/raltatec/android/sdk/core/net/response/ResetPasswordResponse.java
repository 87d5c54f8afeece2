/*
 * Gson target that adds a single "url" string to the inherited error fields.
 */
package id.co.raltatec.android.sdk.core.net.response;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse extends MgBaseResponse {
	
	@SerializedName("url")
	private String mUrl;
	
	public void setUrl(String aUrl) {
		mUrl = aUrl;
	}
	
	public String getUrl() {
		return mUrl;
	}
}
