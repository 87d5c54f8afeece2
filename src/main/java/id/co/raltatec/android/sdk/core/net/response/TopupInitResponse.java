package id.co.raltatec.android.sdk.core.net.response;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * General structure for a top up channel init response
 */
public class TopupInitResponse extends MgBaseResponse {
	
	@SerializedName("txn_id")
	private String mTxnId;
	
	/**
	 * "url" may be a plain string, or an object holding "url" and an optional "post" member, hence
	 * the raw JsonElement.
	 */
	@SerializedName("url")
	private JsonElement mUrlObject;
	
	/**
	 * @param aTxnId top up transaction id
	 */
	public void setTxnId(String aTxnId) {
		mTxnId = aTxnId;
	}

	/**
	 * @return string contains top up transaction id 
	 */
	public String getTxnId() {
		return mTxnId;
	}
	
	/**
	 * Gets target page url
	 * @return url ( as string )
	 */
	public String getUrl() {
		
		String result = null;
		
		if (mUrlObject != null) {
			
			if (mUrlObject.isJsonPrimitive()) {
				result = mUrlObject.getAsString();
			}
			else {
				// Every non-primitive is treated as an object. An array here makes getAsJsonObject
				// throw IllegalStateException.
				JsonObject urlObject = mUrlObject.getAsJsonObject();
				// An object without a "url" member yields null.
				if (urlObject.has("url")) {
					result = urlObject.get("url").getAsString();
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Gets POST data in case url object contains it 
	 * @return map contains parameters of POST request if it exists or null
	 */	
	public HashMap<String,String> getPostData() {
		
		HashMap<String,String> result = null;
		
		if (mUrlObject != null && mUrlObject.isJsonObject()) {
			
			JsonObject urlObject = mUrlObject.getAsJsonObject();
			// A present "post" gives a non-null map even when it is empty, while an absent one
			// gives null. Callers can therefore tell "no POST" from "empty POST".
			if (urlObject.has("post")) {
				// LinkedHashMap keeps the JSON member order, which fixes the parameter order in
				// the encoded body.
				result = new LinkedHashMap<String,String>();
					JsonObject postObject = urlObject.getAsJsonObject("post");
					if (postObject != null) {
						for (Map.Entry<String, JsonElement> pairs : postObject.entrySet()) {
					        result.put(pairs.getKey(), pairs.getValue().getAsString());
					    }					
					}
			}
		}
		return result;
	}

	/**
	 * Gets POST data in case url object contains it. Key/value pairs are converted to a string in 
	 * form-url encoded format
	 * @return form-url encoded POST data or null if there is none
	 */	
	public String getFormUrlEncodedPostData() {
		// Any exception, including one from getPostData, yields null, the same as having no POST
		// data. Only values are URL-encoded, not keys. For example, {"a":"x y","b":"1&2"} gives
		// "a=x+y&b=1%262", and an empty "post" gives "".
		try {
			HashMap<String,String> postDataMap = getPostData();
			if (postDataMap != null) {
			    String postDataString = "";
			    
			    boolean first = true;
			    Set<String> keys = postDataMap.keySet();
			    for (String key : keys) {
			        // Adds "&" before every pair except the first.
			        if (!first)
			            postDataString += "&";
			        postDataString += key + "=" + URLEncoder.encode(postDataMap.get(key), "UTF-8");
			        first = false;
			    }				
				return postDataString;
			}
		} catch (Exception ex) {}
		return null;
	}
}
