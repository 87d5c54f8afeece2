package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.raltatecAutomaticLogin; starts the SDK's automatic login on the UI
 * thread.
 */
public class AutoLoginRunnable implements Runnable {

    public AutoLoginRunnable(final RaltatecExcutor excutor, final String params) {
        super();
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).automaticLogin(false, null);
    }
}
