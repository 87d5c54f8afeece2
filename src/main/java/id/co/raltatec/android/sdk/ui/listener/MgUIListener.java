package id.co.raltatec.android.sdk.ui.listener;

import id.co.raltatec.android.sdk.common.Constants;

/**
 * Told by RaltatecAndroidSdk.notifyUIReady when an SDK screen is ready.
 */
public interface MgUIListener {
    public void onReady(Constants.UIType type);
}
