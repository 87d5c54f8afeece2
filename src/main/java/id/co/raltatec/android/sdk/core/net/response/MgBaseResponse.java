/*
 * Common reply fields that every response class here inherits: an integer error value, an
 * additional error code and a message, read by Gson from "error", "additional_error_code" and
 * "message".
 */
package id.co.raltatec.android.sdk.core.net.response;

import com.google.gson.annotations.SerializedName;

public class MgBaseResponse {
	
	@SerializedName("error")
	private int mError;
	
	@SerializedName("additional_error_code")
	private int mErrorCode;
	
	@SerializedName("message")
	private String mMessage;
	
	public void setError(int aError) {
		mError = aError;
	}
	
	/**
	 * Parses a decimal string, so "3" gives 3; a non-numeric or null string throws
	 * NumberFormatException.
	 */
	public void setError(String aError) {
		mError = Integer.valueOf(aError);
	}
	
	public int getError() {
		return mError;
	}
	
	public void setErrorCode(int aErrorCode) {
		mErrorCode = aErrorCode;
	}
	
	public void setErrorCode(String aErrorCode) {
		mErrorCode = Integer.valueOf(aErrorCode);
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	
	public void setMessage(String aMessage) {
		mMessage = aMessage;
	}
	
	public String getMessage() {
		return mMessage;
	}
}
