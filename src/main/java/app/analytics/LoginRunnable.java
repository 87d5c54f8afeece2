package app.analytics;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;

import lannoren.client.RaltatecExcutor;

/**
 * Posted by RaltatecExcutor.openRaltatecLogin; opens the SDK's login on the UI thread.
 */
public class LoginRunnable implements Runnable {

    public LoginRunnable(final RaltatecExcutor excutor, final String params) {
        super();
    }

    @Override
    public void run() {
        RaltatecAndroidSdk.getInstance(RaltatecExcutor.m_activity).login();
    }
}
