/*
 * Gson target for the game server list: the "servers" object holds a recommended server, the last
 * used one and a list of others, kept in a private nested class and exposed through flat getters.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SGameServer;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ServerListResponse extends MgBaseResponse {
	
	@SerializedName("servers")
	private ServerList mServers;
	
	private class ServerList {
		@SerializedName("recommended")
		private SGameServer mRecommended;
		@SerializedName("last")
		private SGameServer mLastUsed;
		@SerializedName("list")
		private List<SGameServer> mOthers;
	}
	
	/**
	 * Each getter dereferences mServers, so the "servers" key must be present.
	 */
	public SGameServer getLastUsed() {
		return mServers.mLastUsed;
	}
	
	public SGameServer getRecommended() {
		return mServers.mRecommended;
	}
	
	public List<SGameServer> getOthers() {
		return mServers.mOthers;
	}

}
