/*
 * Gson target holding the inherited error fields and the "dialing_codes" string array; the list
 * stays null if that key is absent.
 */
package id.co.raltatec.android.sdk.core.net.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DialingCodeListResponse extends MgBaseResponse {
	
	@SerializedName("dialing_codes")
	private List<String> mDialingCodeList = null;
	
	public List<String> getDialingCodeList() {
		return mDialingCodeList;
	}
	
}
