/*
 * Cocos2d-x activity that, in onCreate, registers itself with RaltatecExcutor and ZYWebView and
 * sets up Facebook and the Raltatec SDK; each later lifecycle callback is forwarded to
 * sdk.events(). Activity results go to Facebook's CallbackManager and to the SDK, and a successful
 * login result is turned into member fields for RaltatecExcutor.callFromRaltatec. onCreate must
 * run first, since the other callbacks use sdk and callbackManager.
 */
package lannoren.client;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.core.model.SMember;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.go3k.utilities.ZYWebView;

/**
 * The game's launcher activity: hands itself to the Java bridges and forwards results and
 * lifecycle calls to Facebook and the SDK.
 */
public class GameActivity extends Cocos2dxActivity {
    private CallbackManager callbackManager;
    private RaltatecAndroidSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RaltatecExcutor.setActivity(this);
        ZYWebView.activity = this;
        callbackManager = CallbackManager.Factory.create();
        FacebookServiceAndroid.init(this, callbackManager);
        sdk = RaltatecAndroidSdk.getInstance(this);
        sdk.askingForStoragePermissions(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.events().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the SDK also gets the activity's class name relative to the package.
        sdk.events().onResume(this, getLocalClassName());
    }

    @Override
    protected void onPause() {
        // For pause, stop and destroy the SDK is told before super runs, the reverse of start and
        // resume, so it still sees the activity in its earlier state.
        sdk.events().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.events().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.events().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.events().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.events().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk.events().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        sdk.events().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both Facebook and the SDK before the login request codes are
        // checked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 4 and 16 are the SDK's login, switch account and automatic login; the
        // player is handed to the game.
        if ((requestCode == 1 || requestCode == 4 || requestCode == 16) && resultCode == RESULT_OK) {
            // The member id is sent as text, and callFromRaltatec receives the fields in the order
            // id, username, token.
            SMember member = RaltatecAndroidSdk.IntentToMember(data);
            RaltatecExcutor.callFromRaltatec(new String[] { String.valueOf(member.getId()), member.getUsername(), member.getToken() });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults, true);
    }
}
