package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.displayUserCenter; opens the SDK's user centre on the UI thread.
 */
public class UserCenterRunnable implements Runnable {

    public UserCenterRunnable(final RaltatecExcutor excutor) {
        super();
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).displayUserCenter();
    }
}
