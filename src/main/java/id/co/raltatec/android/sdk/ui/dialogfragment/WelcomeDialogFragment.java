/*
 * Builds the SDK's welcome and login dialog, either as a small popup or as a full-screen page,
 * choosing the layout and the visible login buttons from the arguments that newInstance stores.
 * onCreate reads the flag bitmask and the full-screen choice back from those arguments, and
 * onCreateView then binds the views, hides each button whose flag bit is clear and wires the
 * buttons to the shared click handler. In full-screen mode, onCreateView also loads the landscape
 * and portrait backgrounds named in the manifest and intercepts Back to ask for confirmation.
 * onConfigurationChanged lays the full-screen views out again for each orientation, so it depends
 * on the views bound in onCreateView. onStart turns off dimming in full-screen mode and tells the
 * SDK the login UI is ready.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;

import app.analytics.DeviceInfo;
import app.analytics.Logger;

public class WelcomeDialogFragment extends BaseDialogFragment {

    public static final String KTag = "WelcomeDialogFragment";
    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String mFlagsKey = "id.co.raltatec.android.sdk.ui.dialogfragment.flag";
    private static final String mFullScreenKey = "id.co.raltatec.android.sdk.ui.dialogfragment.fullscreen";
    /**
     * Layout and view ids are looked up by resource name through ViewUtil once, when the class
     * loads, and are shared by every instance.
     */
    private static final int mWelcomePopupLayoutId = ViewUtil.getLayoutId("popup_welcome");
    private static final int mWelcomeFullscreenLayoutId = ViewUtil.getLayoutId("fullscreen_welcome");
    private static final int mllLayoutParentContainerId = ViewUtil.getId("llParentContainer");
    private static final int mllLayoutContainerTopId = ViewUtil.getId("llLayoutContainerTop");
    private static final int mllLayoutEmptyContainerId = ViewUtil.getId("llLayoutEmptyContainer");

    /**
     * Per-instance view ids, also looked up by resource name and used only in onCreateView.
     */
    private final int mImgPlatformId = ViewUtil.getId("imgPlatform");
    private final int mllPlayNowSeparatorId = ViewUtil.getId("llPlayNowSeparator");
    private final int mBtnLoginPlayNowId = ViewUtil.getId("btnLoginPlayNow");
    private final int mBtnLoginGPlusId = ViewUtil.getId("btnLoginGplus");
    private final int mBtnLoginFBId = ViewUtil.getId("btnLoginFB");
    private final int mBtnLoginMGId = ViewUtil.getId("btnLoginMG");
    private final int mIcLoginMGId = ViewUtil.getId("icLoginMG");
    private final int mTxtLoginMGId = ViewUtil.getId("txtLoginMG");
    private final int mTxtContactSupportId = ViewUtil.getId("txtContactSupport");

    /**
     * Each background stays null unless full-screen mode is on and the manifest names a drawable
     * that exists in the app package.
     */
    private Drawable mLandBackgroundImg;
    private Drawable mPortBackgroundImg;
    /**
     * Remains 0 unless full-screen mode ran the bg_frame lookup; onConfigurationChanged uses it as
     * the container background.
     */
    private int mFrameImgId;
    /**
     * Defaults to 0 when there are no arguments, and 0 hides all four login buttons.
     */
    private int mFlags;
    /**
     * Lives on the retained instance, so logo taps keep counting when the view is rebuilt.
     */
    private int imageClickCount = 0;

    private ImageView mImgPlatform;
    private LinearLayout mSeparatorPlayNow;
    private RelativeLayout mBtnPlayNow, mBtnGPLogin, mBtnFBLogin, mBtnMGLogin;
    private ImageView mIcMGLogin;
    private TextView mTxtMGLogin, mTxtContactSupport;
    private boolean mIsFullScreen;
    private LinearLayout mLlParentContainer;
    private LinearLayout mLlLayoutContainerTop;
    private LinearLayout mLlEmptyContainer;

    /**
     * Stores the layout id under the base class's layout key with the flags beside it; for example
     * newInstance(5, false) selects the popup layout, and because 5 is 1|4 only the MG and Google
     * buttons stay visible.
     */
    public static WelcomeDialogFragment newInstance(int flags, boolean isFullScreen) {
        WelcomeDialogFragment frag = new WelcomeDialogFragment();
        final Bundle args = new Bundle();

        if (isFullScreen) {
            args.putInt(BaseDialogFragment.mLayoutResourceKey, mWelcomeFullscreenLayoutId);
        } else {
            args.putInt(BaseDialogFragment.mLayoutResourceKey, mWelcomePopupLayoutId);
        }

        args.putInt(mFlagsKey, flags);
        args.putBoolean(mFullScreenKey, isFullScreen);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(KTag, "onCreate() savedInstanceState");
        super.onCreate(savedInstanceState);
        // A retained instance survives activity re-creation, which keeps mFlags, mIsFullScreen and
        // the loaded drawables; onDestroyView depends on this.
        setRetainInstance(true);

        Bundle args = getArguments();
        // With no arguments the fields keep their defaults: no buttons and popup mode.
        if (null != args) {
            mFlags = args.getInt(mFlagsKey);
            mIsFullScreen = args.getBoolean(mFullScreenKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(KTag, "onCreateView");
        // The lookups below read mView, which the base call is expected to have inflated from the
        // layout id in the arguments; this method returns mView, not the value super returns.
        super.onCreateView(inflater, container, savedInstanceState);
        mImgPlatform = (ImageView) mView.findViewById(mImgPlatformId);
        mSeparatorPlayNow = (LinearLayout) mView.findViewById(mllPlayNowSeparatorId);
        mBtnPlayNow = (RelativeLayout) mView.findViewById(mBtnLoginPlayNowId);
        mBtnGPLogin = (RelativeLayout) mView.findViewById(mBtnLoginGPlusId);
        mBtnFBLogin = (RelativeLayout) mView.findViewById(mBtnLoginFBId);
        mBtnMGLogin = (RelativeLayout) mView.findViewById(mBtnLoginMGId);
        mIcMGLogin = (ImageView) mView.findViewById(mIcLoginMGId);
        mTxtMGLogin = (TextView) mView.findViewById(mTxtLoginMGId);
        mTxtContactSupport = (TextView) mView.findViewById(mTxtContactSupportId);
        setGameLogo(mImgPlatform);
        setPlatformLogoSmall(mIcMGLogin);
        // flag bits: 1 = MG login, 2 = FB login, 4 = Google login, 8 = play now
        if ((mFlags & 1) == 0) {
            mBtnMGLogin.setVisibility(View.GONE);
        }
        if ((mFlags & 2) == 0) {
            mBtnFBLogin.setVisibility(View.GONE);
        }

        if ((mFlags & 4) == 0) {
            mBtnGPLogin.setVisibility(View.GONE);
        }

        // Play-now also owns the separator above it, so both are hidden together; the portrait
        // branch of onConfigurationChanged applies the same rule again.
        if ((mFlags & 8) == 0) {
            mBtnPlayNow.setVisibility(View.GONE);
            mSeparatorPlayNow.setVisibility(View.GONE);
        }

        // All five views share one handler, which has to tell them apart by the view it receives;
        // a GONE button keeps its listener but cannot be tapped.
        mBtnMGLogin.setOnClickListener(mClickHandler);
        mBtnFBLogin.setOnClickListener(mClickHandler);
        mBtnGPLogin.setOnClickListener(mClickHandler);
        mBtnPlayNow.setOnClickListener(mClickHandler);
        mTxtContactSupport.setOnClickListener(mClickHandler);
        // tapping the logo 20 times toggles logging
        mImgPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickCount++;
                // The counter resets after each toggle, so every further 20 taps switch logging
                // again.
                if (imageClickCount >= 20) {
                    SharedPreferencesManager.getInstance(getActivity()).switchLogOnOff();
                    imageClickCount = 0;
                }
            }
        });

        // The label resource is a format string whose placeholder receives the platform name.
        String mgLogin = String.format(getString(SdkUtils.lblRaltatecLogin), getPlatform().getName());
        mTxtMGLogin.setText(mgLogin);

        if (mIsFullScreen) {
            setRetainInstance(true);
            mLlEmptyContainer = (LinearLayout) mView.findViewById(mllLayoutEmptyContainerId);
            mLlParentContainer = (LinearLayout) mView.findViewById(mllLayoutParentContainerId);
            mLlLayoutContainerTop = (LinearLayout) mView.findViewById(mllLayoutContainerTopId);
            String packageName = getActivity().getApplicationContext().getPackageName();

            // The frame drawable is found by this fixed name; the result is used only later, as
            // the background of the layout container on configuration changes.
            String resourceName = "bg_frame";
            if (resourceName != null && !resourceName.isEmpty()) {
                mFrameImgId = ViewUtil.getDrawableId(resourceName);
            }

            // A manifest name that does not resolve to a drawable gives null, and the next step
            // depends on that.
            String resourceNameLand = ManifestData.getFullLandscapeBackgroundImg(getActivity());
            mLandBackgroundImg = getDrawableFromManifest(resourceNameLand, packageName);
            String resourceNamePort = ManifestData.getFullPortraitBackgroundImg(getActivity());
            mPortBackgroundImg = getDrawableFromManifest(resourceNamePort, packageName);

            // The orientation is locked only when exactly one of the two backgrounds exists; with
            // both or neither, the activity keeps its current orientation setting.
            if (mLandBackgroundImg == null && mPortBackgroundImg != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (mLandBackgroundImg != null && mPortBackgroundImg == null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // catch event onBackPressed
            this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed on both ACTION_DOWN and ACTION_UP, so the dialog is never
                    // dismissed by it, and only the down event opens the confirm dialog, so one
                    // press shows one confirmation. Other keys return false and get default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Logger.log(KTag, "on full screen welcome dialog fragment");
                            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(getString(SdkUtils.msgCloseApplication));
                            confirmDialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
                                @Override
                                public void onOK() {
                                    // Confirming hands closing to the listener, if one is set;
                                    // cancelling does nothing and leaves the welcome dialog
                                    // showing.
                                    if (mListener != null) {
                                        mListener.onDismiss();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // show confirm dialog to handle
                            confirmDialog.showDialog(getFragmentManager());
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        Logger.log(KTag, "onDestroy() called");
        // Drops the view references held by the fragment; after this the public getters return
        // null.
        mLlEmptyContainer = null;
        mLlParentContainer = null;
        mLlLayoutContainerTop = null;
        mSeparatorPlayNow = null;
        mBtnMGLogin = null;
        mBtnFBLogin = null;
        mBtnGPLogin = null;
        mBtnPlayNow = null;
        mSeparatorPlayNow = null;
        mTxtMGLogin = null;
        mTxtContactSupport = null;
        mIcMGLogin = null;
        mImgPlatform = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log(KTag, "onDestroyView() called");
        if (getDialog() != null && getRetainInstance()) {
            // keep the retained dialog from being dismissed with the view
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A full-screen dialog ignores cancel, which together with the Back interception means the
        // user can close it only through the confirm dialog.
        if (mIsFullScreen) {
            return;
        }
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(KTag, "onConfigurationChanged(newConfig) called");
        super.onConfigurationChanged(newConfig);
        // The fragment can receive a configuration change while no dialog exists, and then nothing
        // is laid out.
        if (getDialog() == null) {
            return;
        }
        if (mIsFullScreen) {
            // Full screen fills the window, while width, taken from the base class's
            // adjustWidthSize, sizes the inner container below.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams params;
            int width = adjustWidthSize();
            mLlLayoutContainer.setBackgroundResource(mFrameImgId);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mView.setBackgroundDrawable(mPortBackgroundImg);
                mLlParentContainer.setOrientation(LinearLayout.VERTICAL);
                mLlParentContainer.setWeightSum(1f);
                mSeparatorPlayNow.setVisibility((mFlags & 8) == 0 ? View.GONE : View.VISIBLE);
                mBtnPlayNow.setPadding(10, 10, 10, 10);

                params = (LinearLayout.LayoutParams) mLlLayoutContainerTop.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;

                params = (LinearLayout.LayoutParams) mLlEmptyContainer.getLayoutParams();
                params.height = 0;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;

            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Compares half the screen width with the computed width; for a 1920-pixel screen
                // dialogWidth is 960, so a width of 1200 shrinks to 840 and the top container
                // wraps its content, while a width of 900 instead gives the top container weight 1
                // out of a sum of 2.
                int screenWidth = DeviceInfo.getScreenSize(getActivity()).x;
                int dialogWidth = screenWidth / 2;

                mView.setBackgroundDrawable(mLandBackgroundImg);
                mLlParentContainer.setOrientation(LinearLayout.HORIZONTAL);
                // Landscape places the two containers side by side, so the separator and the
                // button padding that portrait uses are removed.
                mSeparatorPlayNow.setVisibility(View.GONE);
                mBtnPlayNow.setPadding(0, 0, 0, 0);

                params = (LinearLayout.LayoutParams) mLlLayoutContainerTop.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                if (dialogWidth < width) {
                    width = width * 7 / 10;
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    mLlParentContainer.setWeightSum(2f);
                    params.width = 0;
                    params.weight = 1;
                }

                params = (LinearLayout.LayoutParams) mLlEmptyContainer.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = 0;

            }
            // Both orientations end here: the container is 20 pixels narrower than width, with
            // 10-pixel side margins, so width 840 gives 820 plus 10 on each side.
            params = (LinearLayout.LayoutParams) mLlLayoutContainer.getLayoutParams();
            params.width = width - 20;
            params.setMargins(10, 0, 10, 0);

        } else {
            // A popup window gets its height from the base class, which derives it from the width.
            int width = adjustWidthSize();
            int height = adjustHeightSize(width);
            getDialog().getWindow().setLayout(adjustWidthSize(), height);
        }
    }

    /**
     * Shows under KTag, so the fragment manager can find this dialog by that tag.
     */
    public void showDialog(FragmentManager fm) {
        show(fm, KTag);
    }

    public RelativeLayout getBtnMgLogin() {
        return mBtnMGLogin;
    }

    public RelativeLayout getBtnFbLogin() {
        return mBtnFBLogin;
    }

    public RelativeLayout getBtnGpLogin() {
        return mBtnGPLogin;
    }

    public RelativeLayout getBtnPlayNow() {
        return mBtnPlayNow;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(KTag, "onStart() Called");
        if (mIsFullScreen) {
            // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the content behind the full-screen
            // dialog undimmed.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
        // Runs on every start, so the SDK may be told more than once that the login UI is ready,
        // for example after the app returns from the background.
        RaltatecAndroidSdk.getInstance(getActivity()).notifyUIReady(Constants.UIType.LoginUI);
    }

    @Override
    public void onResume() {
        // The resume, pause and stop overrides only log before or after the base behaviour.
        super.onResume();
        Logger.log(KTag, "onResume() Called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(KTag, "onPause() Called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(KTag, "onStop() Called");
    }

    /**
     * Like the button getters, returns null before onCreateView and after onDestroy.
     */
    public TextView getTxtContactSupport() {
        return mTxtContactSupport;
    }

    /**
     * Resolves a drawable by name within the given package; getIdentifier returns 0 when there is
     * no match, and the method then returns null instead of loading a drawable.
     */
    private Drawable getDrawableFromManifest(String resourceName, String packageName) {
        Drawable drawable = null;
        int resourceId = getResources().getIdentifier(resourceName, "drawable", packageName);
        if (resourceId != 0) {
            drawable = getResources().getDrawable(resourceId);
        }
        return drawable;
    }

}
