/*
 * Callback contract for account operations: a success carrying the member, a failure, a reset
 * success, a list of secret questions and a Facebook-binding failure, each with an SdkErrorCode
 * and a message.
 */
package id.co.raltatec.android.sdk.core.manager;

import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import java.util.ArrayList;

import app.analytics.SdkErrorCode;

public interface AccountManagerListener {
    public void onSuccess(SdkErrorCode aSdkErrorCode, String aResponseMessage, SMember aMember);

    public void onFailed(SdkErrorCode aSdkErrorCode, String aResponseMessage);

    public void onResetSuccess(SdkErrorCode aSdkErrorCode, String aResponseMessage);

    public void onGetSecretQuestion(SdkErrorCode aSdkErrorCode,
                                    String aResponseMessage,
                                    ArrayList<SSecretQuestion> aQuestionList);

    public void onBindFacebookFailed(SdkErrorCode aCode, String aMessage);
}
