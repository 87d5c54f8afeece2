/*
 * Gson target for a registration reply: the inherited error fields plus the member object read
 * from "member".
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SMember;

import com.google.gson.annotations.SerializedName;

public class MgRegistrationResponse extends MgBaseResponse {
	
	@SerializedName("member")
	private SMember mMember;
	
	public void setMember(SMember aMember) {
		mMember = aMember;
	}
	
	public SMember getMember() {
		return mMember;
	}
}
