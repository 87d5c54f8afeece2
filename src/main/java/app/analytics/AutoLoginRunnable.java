package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.raltatecAutomaticLogin; starts the SDK's automatic login on the UI
 * thread.
 */
public class AutoLoginRunnable implements Runnable {
    final RaltatecExcutor excutor;
    private final String params;

    public AutoLoginRunnable(final RaltatecExcutor excutor, final String params) {
        super();
        this.excutor = excutor;
        this.params = params;
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).automaticLogin(false, null);
    }
}
