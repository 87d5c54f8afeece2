/*
 * Gson target pairing the inherited error fields with the "operators" array as SOperator objects;
 * the list is null when the key is missing.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SOperator;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OperatorListResponse extends MgBaseResponse {

	@SerializedName("operators")
	private List<SOperator> operatorList = null;
	
	public List<SOperator> getOperatorList() {
		return operatorList;
	}
	
}
