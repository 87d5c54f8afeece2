/*
 * Builds result Intents that carry a logged-in member's details or a chosen game server as extras
 * under the public K* keys, so the receiving side can read them back with the same constants. Its
 * constructor is private; it has only static methods.
 */
package id.co.raltatec.android.sdk.common;

import android.content.Intent;

import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.model.SMember;

public class MgSdkIntentFactory {

	/**
	 * Private constructor: the class is not meant to be instantiated.
	 */
	private MgSdkIntentFactory() {};
	
	public static final String KMgMemberId = "id.co.raltatec.android.sdk.member.id";
	public static final String KMgMemberUsername = "id.co.raltatec.android.sdk.member.username";
	public static final String KMgMemberFullname = "id.co.raltatec.android.sdk.member.fullname";
	public static final String KMgMemberMgToken = "id.co.raltatec.android.sdk.member.mg_token";
	public static final String KMgMemberVip = "id.co.raltatec.android.sdk.member.vip";
	public static final String KMgMemberEmail = "id.co.raltatec.android.sdk.member.email";
	public static final String KMgMemberTemporaryGuest = "id.co.raltatec.android.sdk.member.temporary_guest";
	public static final String KMgMemberLoginSource = "id.co.raltatec.android.sdk.member.login_source";
	public static final String KMgMemberImageUrl = "id.co.raltatec.android.sdk.member.image_url";
	public static final String KMgWalletBalance = "id.co.raltatec.android.sdk.wallet.balance";
	public static final String KMgServerSelected = "id.co.raltatec.android.sdk.server.selected";
	
	/**
	 * This overload has no wallet balance or image URL to pass in, so it stores a literal int 0
	 * and an empty string for them. A reader must therefore fetch the balance with getIntExtra.
	 */
	public static Intent GetLoginResultIntent(long memberId, String username, String fullname, String mgToken, boolean isVip, 
			String emailAddress, boolean isTemporaryGuest, String loginSource) {
		Intent intent = new Intent()
			.putExtra(KMgMemberId, memberId)
			.putExtra(KMgMemberUsername, username)
			.putExtra(KMgMemberFullname, fullname)
			.putExtra(KMgMemberMgToken, mgToken)
			.putExtra(KMgMemberVip, isVip)
			.putExtra(KMgMemberEmail, emailAddress)
			.putExtra(KMgMemberTemporaryGuest, isTemporaryGuest)
			.putExtra(KMgMemberLoginSource, loginSource)
			.putExtra(KMgWalletBalance, 0)
			.putExtra(KMgMemberImageUrl, "");
		
		return intent;

	}
	/**
	 * Fills the same keys from an SMember, which must be non-null because its getters are called
	 * directly. The type stored under KMgWalletBalance follows getWalletBalance's return type, so
	 * it can differ from the int written by the other overload.
	 */
	public static Intent GetLoginResultIntent(SMember member) {
		Intent intent = new Intent()
			.putExtra(KMgMemberId, member.getId())
			.putExtra(KMgMemberUsername, member.getUsername())
			.putExtra(KMgMemberFullname, member.getFullname())
			.putExtra(KMgMemberMgToken, member.getToken())
			.putExtra(KMgMemberVip, member.getIsVip())
			.putExtra(KMgMemberEmail, member.getEmail())
			.putExtra(KMgMemberTemporaryGuest, member.getIsTemporaryGuest())
			.putExtra(KMgMemberLoginSource, member.getLoginSource())
			.putExtra(KMgWalletBalance, member.getWalletBalance())
			.putExtra(KMgMemberImageUrl, member.getImageUrl());
		
		return intent;

	}
	
	/**
	 * Putting the server object in as an extra compiles only because SGameServer is Parcelable or
	 * Serializable; the receiver reads it back under KMgServerSelected.
	 */
	public static Intent GetServerSelectionResultIntent(SGameServer server){
		return new Intent()
			.putExtra(KMgServerSelected, server);
	}
}
