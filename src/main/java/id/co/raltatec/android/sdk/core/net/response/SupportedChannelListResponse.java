/*
 * Gson target pairing the inherited error fields with the "channels" array as SSupportedChannel
 * objects; the list is null when absent.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SSupportedChannel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SupportedChannelListResponse extends MgBaseResponse {
	
	@SerializedName("channels")
	private List<SSupportedChannel> channels = null;
	
	public List<SSupportedChannel> getChannels() {
		return channels;
	}
}
