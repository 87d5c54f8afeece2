/*
 * Carries the update record the server returns for a client version check: version code,
 * description, whether the update is required, the file path used as the URL, an update timestamp,
 * and the file size and checksum, each read by Gson from its named JSON key.
 * ClientUpdateCheckResponse holds one instance under "info". The getters and setters only read and
 * write fields, and nothing here validates or compares them.
 */
package id.co.raltatec.android.sdk.core.model;

import com.google.gson.annotations.SerializedName;

public class SUpdateInformation {
	
	@SerializedName("version")
    private int        mVersionCode;
	
	@SerializedName("description")
	private String	   mDescription;
	@SerializedName("required")
    private boolean    mRequired;
	@SerializedName("file_path")  
    private String     mUrl;
	@SerializedName("updated")     
    private long       mTimestamp;
	@SerializedName("file_size")     
    private long       mSize;
	@SerializedName("file_checksum")
    private String     mChecksum;

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int aVersionCode) {
        mVersionCode = aVersionCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean aRequired) {
        mRequired = aRequired;
    }

    public String getUrl() { return mUrl; }
    
	public long getSize() { return mSize; }
	public void setSize(long aSize) { mSize = aSize;}

    public void setUrl(String aUrl) {
        mUrl = aUrl;
    }

    public String getChecksum() { return mChecksum; }

    public void setChecksum(String aChecksum) {
        mChecksum = aChecksum;
    }

    public long getTimestamp() { return mTimestamp; }

    public void setTimestamp(long aTimestamp) {
        mTimestamp = aTimestamp;
    }
       
    /**
     * Numeric platform codes 1 to 4; Gson skips static fields, so these are not part of the JSON
     * mapping.
     */
    public static final short EPlatformAndroid = 1;
    public static final short EPlatformIos = 2;
    public static final short EPlatformBb = 3;
    public static final short EPlatformSymbian = 4;
}
