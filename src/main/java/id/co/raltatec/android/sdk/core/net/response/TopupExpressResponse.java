/*
 * Reads its error code from "errorCode", and getErrorCode returns this field instead of the
 * inherited "additional_error_code" value.
 */
package id.co.raltatec.android.sdk.core.net.response;

import com.google.gson.annotations.SerializedName;

public class TopupExpressResponse extends MgBaseResponse {
	
	@SerializedName("errorCode")
	private int mErrorCode;
	
	@Override
	public int getErrorCode() {
		return mErrorCode;
	}
}
