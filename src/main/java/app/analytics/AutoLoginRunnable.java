package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.raltatecAutomaticLogin; starts the SDK's automatic login on the UI
 * thread, with the excutor told when the login screen is ready.
 */
public class AutoLoginRunnable implements Runnable {
    private final RaltatecExcutor excutor;

    public AutoLoginRunnable(final RaltatecExcutor excutor, final String params) {
        super();
        this.excutor = excutor;
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).automaticLogin(false, excutor);
    }
}
