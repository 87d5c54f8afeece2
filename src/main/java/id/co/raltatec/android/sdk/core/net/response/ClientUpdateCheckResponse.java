/*
 * Gson target for an update check: the inherited error fields plus an SUpdateInformation read from
 * the "info" object; getInfo returns null when the reply has no "info" key.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SUpdateInformation;

import com.google.gson.annotations.SerializedName;

/**
 * Application update information
 */
public class ClientUpdateCheckResponse extends MgBaseResponse {
   
	@SerializedName("info")
    private SUpdateInformation  mUpdateInfo;

    public SUpdateInformation getInfo() {
        return mUpdateInfo;
    }
    
    public void setInfo(SUpdateInformation aUpdateInfo) {
        mUpdateInfo = aUpdateInfo;
    }

}
