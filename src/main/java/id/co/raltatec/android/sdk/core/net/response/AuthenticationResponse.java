/*
 * Gson target for a login reply: the inherited error, code and message, plus the member object
 * read from the "member" key.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SMember;

import com.google.gson.annotations.SerializedName;

public class AuthenticationResponse extends MgBaseResponse {	
	
	@SerializedName("member")
	private SMember mMember;
	
	public void setMember(SMember aMember) {
		mMember = aMember;
	}
	
	public SMember getMember() {
		return mMember;
	}
}
