package id.co.raltatec.android.sdk.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One top-up channel of the "channels" list: type "default" (Google wallet) or "web" (url).
 * Index and ready are local state of the icon download.
 */
public class SSupportedChannel {
    @SerializedName(value = "label")
    private String mLabel;

    @SerializedName(value = "type")
    private String mType;

    @SerializedName(value = "url")
    private String mUrl;

    @SerializedName(value = "icon_url")
    private String mIconUrl;

    @SerializedName(value = "priority")
    private int mPriority;

    private transient int mIndex;

    private transient boolean mReady;

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int aIndex) {
        mIndex = aIndex;
    }

    public boolean isReady() {
        return mReady;
    }

    public void setReady(boolean aReady) {
        mReady = aReady;
    }
}
