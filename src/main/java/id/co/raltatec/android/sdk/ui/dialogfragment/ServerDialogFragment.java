/*
 * Shows a game-server picker dialog and reports the chosen server back to the hosting activity as
 * its result. On view creation it fetches the server list with the stored token, and the reply
 * comes back through OnComplete with tag 0 to fill the recent slot, the recommended slot and the
 * grid of other servers. Tapping a server records it in mSelectedServer and sends a selection
 * request, whose reply comes back through OnComplete with tag 1. A successful selection saves that
 * server as the last one, sends login analytics, sets RESULT_OK with the server intent and
 * finishes the activity; cancelling sets RESULT_CANCELED and finishes.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.MgSdkIntentFactory;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.model.SGameServer;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.core.net.MgSdkResponseParser;
import id.co.raltatec.android.sdk.core.net.response.MgBaseResponse;
import id.co.raltatec.android.sdk.core.net.response.ServerListResponse;
import id.co.raltatec.android.sdk.ui.adapter.ServerAdapter;
import id.co.raltatec.android.sdk.ui.component.ServerItemView;

import java.util.List;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;

public class ServerDialogFragment extends BaseDialogFragment {
    public static final String KTag = "ServerDialogFragment";

    /**
     * Looked up by name once for the class; newInstance stores it in the arguments under the base
     * class's layout key.
     */
    private static final int mServerLayoutId = ViewUtil.getLayoutId("popup_server");

    /**
     * These view ids are resolved by name when the fragment is constructed, and onCreateView uses
     * them to find the panes and the grid.
     */
    private final int mLlServerId = ViewUtil.getId("llLayoutContainer");
    private final int mLlServerTopId = ViewUtil.getId("llServerTop");
    private final int mLlServerBottomId = ViewUtil.getId("llServerBottom");
    private final int mRecentLayoutId = ViewUtil.getId("layoutRecent");
    private final int mRecommendedLayoutId = ViewUtil.getId("layoutRecommended");
    private final int mGridViewServerId = ViewUtil.getId("gvServer");

    private LinearLayout mLlServer;
    private LinearLayout mLlServerTop;
    private LinearLayout mLlServerBottom;
    private FrameLayout recentLayout;
    private FrameLayout recommendedLayout;
    private GridView gvServer;

    private SharedPreferencesManager mPrefsManager;
    /**
     * Set just before a selection request is sent and read when its reply arrives, both to save it
     * as the last server and to supply the analytics id and the result intent.
     */
    private SGameServer mSelectedServer;
    /**
     * Filled from the server-list reply, or from the copy saved in preferences when the reply has
     * none.
     */
    private SGameServer mLastServer;
    private SGameServer mRecommendedServer;
    private List<SGameServer> mOtherServers;

    public static ServerDialogFragment newInstance(){
        ServerDialogFragment frag = new ServerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mServerLayoutId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // mView is read after the super call, so these lookups depend on it being set there.
        mLlServer          = (LinearLayout) mView.findViewById(mLlServerId);
        mLlServerTop       = (LinearLayout) mView.findViewById(mLlServerTopId);
        mLlServerBottom    = (LinearLayout) mView.findViewById(mLlServerBottomId);
        recentLayout       = (FrameLayout) mView.findViewById(mRecentLayoutId);
        recommendedLayout  = (FrameLayout) mView.findViewById(mRecommendedLayoutId);
        gvServer           = (GridView) mView.findViewById(mGridViewServerId);

        mPrefsManager      = SharedPreferencesManager.getInstance(getActivity());
        // Reset on each view creation; it is set again only when a server is tapped.
        mSelectedServer    = null;
        getServerList();

        // Applies the portrait or landscape arrangement for the current orientation straight away,
        // not just on a later rotation.
        onConfigurationChanged(getResources().getConfiguration());
        return mView;
    }

    public void getServerList(){
        String token = mPrefsManager.loadMgToken();
        // Logs only whether a token exists, never its value.
        Logger.log(KTag, "getServerList - mgToken: " + (token != null ? "[hidden]" : null));
        // A null or empty token skips the request: the activity result is set to cancelled and the
        // invalid-token message is shown with a true flag, as the other server-list failures below
        // are.
        if((token != null) && (token.length() > 0)){
            Logger.log(KTag, "token is available");
            MgSdkOkHttp3RequestFactory.getInstance(getActivity()).getServerListRequestPckg(token, new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
                @Override
                public void OnOkComplete(int statusCode, byte[] body) {
                    // Tag 0 tells OnComplete to parse the body as a server list.
                    OnComplete(0, statusCode, body);
                }
            });
        }
        else{
            Logger.log(KTag, "token is null");
            getActivity().setResult(Activity.RESULT_CANCELED, null);
            SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgInvalidToken), true);
        }
    }

    private void addRecentServer(){
        // With no last server known, nothing is added and the recent slot stays empty.
        if(mLastServer == null) return;

        ServerItemView serverView = new ServerItemView(getActivity(), mLastServer, onSingleClickHandler);
        recentLayout.addView(serverView);

        // A server under maintenance is still shown, but its container is disabled and not
        // clickable.
        if(!mLastServer.isUnderMaintenance()){
            recentLayout.setEnabled(true);
            recentLayout.setClickable(true);
        }
        else{
            recentLayout.setEnabled(false);
            recentLayout.setClickable(false);
        }
    }

    private void addRecommendedServer(){
        if(mRecommendedServer == null) return;

        ServerItemView serverView = new ServerItemView(getActivity(), mRecommendedServer, onSingleClickHandler);
        recommendedLayout.addView(serverView);
    }

    private void addOtherServers(){
        // A null or empty list leaves the grid without an adapter, so it shows nothing.
        if(mOtherServers == null) return;
        if(mOtherServers.size() == 0) return;

        ServerAdapter sAdapter = new ServerAdapter(getActivity(), mOtherServers);
        gvServer.setAdapter(sAdapter);
        gvServer.setOnItemClickListener(onOthersClickHandler);
    }

    private AdapterView.OnItemClickListener onOthersClickHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is cast directly to SGameServer; a null item shows the access error
            // with a false flag and sends no request.
            SGameServer server = (SGameServer) parent.getItemAtPosition(position);
            if(server == null){
                SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgFailAccessServer), false);
            }
            else{
                Logger.log(KTag, "server id: " + server.getId());
                // The server must be stored before the request goes out because the selection
                // reply handler reads mSelectedServer. The request uses getServerId, while the log
                // and the analytics use getId.
                mSelectedServer = server;
                loginToServer(server.getServerId());
                // The connecting dialog stays up until a reply handler calls hideLoadingDialog.
                showConnectingToPlatformDialog(false);
            }
        }
    };

    private View.OnClickListener onSingleClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(KTag, "onSingleClickHandler - onClick");
            // the recent and recommended layouts each hold a single server, carried in the view's tag
            SGameServer server = (SGameServer) v.getTag();

            if(server == null){
                SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgFailAccessServer), false);
            }
            else{
                Logger.log(KTag, "server id: " + server.getId());
                // Follows the same path as a grid tap, so both ways of choosing end in the same
                // request.
                mSelectedServer = server;
                loginToServer(server.getServerId());
                showConnectingToPlatformDialog(false);
            }
        }
    };

    /**
     * Sends the selection request for serverId with a freshly loaded token; the reply is routed to
     * OnComplete with tag 1.
     */
    public void loginToServer(long serverId){
        SharedPreferencesManager sManager = SharedPreferencesManager.getInstance(getActivity());
        String token = sManager.loadMgToken();

        // Without a token, the loading dialog is hidden and the invalid-token message is shown
        // with a true flag.
        if(token == null){
            hideLoadingDialog();
            SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgInvalidToken), true);
        }
        else{
            MgSdkOkHttp3RequestFactory.getInstance(getActivity()).getServerSelectionRequestPckg(serverId, token, new MgSdkOkHttp3RequestFactory.MOkHttpListener() {
                @Override
                public void OnOkComplete(int statusCode, byte[] body) {
                    OnComplete(1, statusCode, body);
                }
            });
        }
    }

    private void handleServerListResponse(int responseCode, byte[] responseBytes){
        // The body has already passed SdkUtils.validateResponse in OnComplete; a null here means
        // it could not be parsed as a ServerListResponse.
        ServerListResponse slResponse = MgSdkResponseParser.ToResponse(responseBytes, ServerListResponse.class);
        if(slResponse == null){
            Logger.log(KTag, "slResponse==null");
            hideLoadingDialog();
            SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgUnrecognizedResponse), true);
        }
        else{
            int err = slResponse.getError();
            // Loading is hidden first. Not-found and unknown codes each get their own message,
            // every other code gets the generic one, and all of them pass true.
            if(err != SdkErrorCode.KErrNone.getValue()){
                hideLoadingDialog();

                if(err == SdkErrorCode.KErrNotFound.getValue())
                    SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgNoServerAvailable), true);
                else if(err == SdkErrorCode.KErrUnknown.getValue())
                    SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgErrorServer), true);
                else
                    SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgUnknownProblem), true);
            }
            else{
                Logger.log(KTag, "handleServerListResponse::OnComplete - error: " + slResponse.getError());
                Logger.log(KTag, "handleServerListResponse::OnComplete - message: " + slResponse.getMessage());
                // The last server named in the reply takes precedence; preferences are read only
                // when the reply has none. Those preferences are written after a successful
                // selection further down.
                mLastServer = slResponse.getLastUsed();

                if(mLastServer != null){
                    Logger.log(KTag, "last server is available");
                    addRecentServer();
                }
                else{
                    Logger.log(KTag, "last server is null. Getting from shared preferences");
                    mLastServer = mPrefsManager.loadLastServer();

                    if(mLastServer != null) {
                        Logger.log(KTag, "reading last server from shared preferences.");
                        addRecentServer();
                    }
                    else{
                        Logger.log(KTag, "last server is unavailable.");
                    }
                }

                mRecommendedServer = slResponse.getRecommended();
                if(mRecommendedServer != null){
                    Logger.log(KTag, "recommended server is available");
                    addRecommendedServer();
                }
                else{
                    Logger.log(KTag, "recommended server is null");
                }

                mOtherServers = slResponse.getOthers();
                if(mOtherServers != null){
                    Logger.log(KTag, "other servers are available");
                    addOtherServers();
                }
                else{
                    Logger.log(KTag, "other servers are null");
                }

                // Loading is hidden only after all three sections have been filled.
                hideLoadingDialog();
            }
        }
    }

    public void handleServerSelectionResponse(int responseCode, byte[] responseBytes){
        Logger.log(KTag, "handleServerSelectionResponse");
        MgBaseResponse sResponse = MgSdkResponseParser.ToResponse(responseBytes, MgBaseResponse.class);
        if(sResponse == null){
            Logger.log(KTag, "slResponse==null");
            hideLoadingDialog();
            // Selection failures pass false, unlike the server-list failures above, which pass
            // true.
            SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgUnrecognizedResponse), false);
        }
        else{
            int err = sResponse.getError();
            if(err != SdkErrorCode.KErrNone.getValue()){
                hideLoadingDialog();

                // An access-denied code is reported as an expired token; every other code gets the
                // generic message.
                if(err == SdkErrorCode.KErrAccessDenied.getValue())
                    SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgExpiredToken), false);
                else
                    SdkUtils.showStatusDialog(getActivity(), getString(SdkUtils.msgUnknownProblem), false);
            }
            else{
                hideLoadingDialog();
                // Saved so that the next server list can fall back to it when its reply has no
                // last used server.
                mPrefsManager.saveLastServer(mSelectedServer);


                Logger.log(KTag, "setting attributes to analytics");
                RaltatecAndroidSdk.getInstance(getActivity()).events().setUserAttributes();

                // A login source of platform or playnow, matched ignoring case, is logged as a
                // plain login, and any other source as a social login. Both calls send the
                // selected server's getId as a string.
                if (mPrefsManager.loadLoginSource().equalsIgnoreCase("platform") || mPrefsManager.loadLoginSource().equalsIgnoreCase("playnow")) {
                    RaltatecAndroidSdk.getInstance(getActivity()).events().onLogin(mPrefsManager.loadLastUserId(), mPrefsManager.loadLoginSource(),
                            String.valueOf(mSelectedServer.getId()));
                } else {
                    RaltatecAndroidSdk.getInstance(getActivity()).events().onSocialLogin(mPrefsManager.loadLastUserId(), mPrefsManager.loadLoginSource(),
                            String.valueOf(mSelectedServer.getId()));
                }

                // The activity returns RESULT_OK with an intent built from the selected server,
                // then closes.
                Intent serverSelectionIntent = MgSdkIntentFactory.GetServerSelectionResultIntent(mSelectedServer);
                getActivity().setResult(Activity.RESULT_OK, serverSelectionIntent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams params;
        // Skips the layout work when the views are not set, as before onCreateView has found them
        // or after onDestroy has cleared them.
        if(mLlServer != null) {
            // Portrait stacks the panes vertically: the top pane wraps its content, the bottom
            // pane fills the rest, and the grid gets one column.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLlServer.setOrientation(LinearLayout.VERTICAL);
                mLlServer.setWeightSum(0f);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLlServerTop.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mLlServerBottom.setLayoutParams(params);
                gvServer.setNumColumns(1);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLlServer.setOrientation(LinearLayout.HORIZONTAL);
                // Landscape puts the panes side by side with a weight sum of 3, the top pane at
                // weight 1 and the bottom at weight 2. In a 900px-wide container that gives 300px
                // and 600px, and the grid gets two columns.
                mLlServer.setWeightSum(3f);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                mLlServerTop.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 2.0f;
                mLlServerBottom.setLayoutParams(params);
                gvServer.setNumColumns(2);
            }
        }
    }

    @Override
    protected int adjustWidthSize() {
        // Asks the base class for a dialog as wide as its parent.
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    // requestTag: 0 = server list, 1 = server selection
    public void OnComplete(int requestTag, int responseCode, byte[] responseBytes){
        Logger.log(KTag, "OnComplete");
        // A reply that arrives after the dialog was cancelled and its activity closed is dropped.
        if(getActivity() == null) return;

        // validateResponse returns a message to show, or null to go on; when it returns a message,
        // that message is shown with false and neither handler runs.
        String err = SdkUtils.validateResponse(getActivity(), responseCode, responseBytes);
        if(err != null){
            hideLoadingDialog();
            SdkUtils.showStatusDialog(getActivity(), err, false);
        }
        else{
            // Tags other than 0 and 1 are dropped after validation.
            if(requestTag == 0){
                handleServerListResponse(responseCode, responseBytes);
            }
            else if(requestTag == 1){
                handleServerSelectionResponse(responseCode, responseBytes);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap cancels the whole flow: the activity returns RESULT_CANCELED
        // and finishes.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    public void showDialog(FragmentManager fm){
        this.show(fm, KTag);
    }

    @Override
    public void onDestroy() {
        // Drops the view and preferences references when the fragment is destroyed.
        mLlServer         = null;
        mLlServerTop      = null;
        mLlServerBottom   = null;
        recentLayout      = null;
        recommendedLayout = null;
        gvServer          = null;
        mPrefsManager     = null;
        super.onDestroy();
    }
}
