/*
 * Shows a non-cancelable loading dialog with a spinning image and a message, kept as a single
 * instance shared across callers. getInstance(String) creates the instance on first use and
 * rewrites its arguments on every call. onCreate copies the message into the static mMessage, and
 * onCreateView puts it on screen. The back key is always consumed, and it closes the dialog and
 * the activity only when setInterruptIfExist(true) has been called.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;

import app.analytics.Logger;

public class StaticLoadingDialogFragment extends BaseDialogFragment {
    public static final String KTag = "StaticLoadingDialogFragment";
    /**
     * Shared by all callers and null until getInstance(String) first runs, so getInstance() can
     * return null.
     */
    private static StaticLoadingDialogFragment mInstance;
    /**
     * Holds the message read by the latest onCreate, which onCreateView then displays.
     */
    private static String mMessage;

    private static final String mMessageKey          = "id.co.raltatec.android.sdk.ui.dialogfragment.message";
    private static final int  mPopupLoadingId      = ViewUtil.getLayoutId("popup_raltatec_loading");
    private static final int  mLoadingImageId      = ViewUtil.getId("imgRefreshGif");
    private static final int  mLoadingAnimId       = ViewUtil.getAnimId("loading_rotate");
    private static final int  mLabelStatusId       = ViewUtil.getId("txtLabel");

    private ImageView loadingImg;
    private TextView tvStatus;

    /**
     * Kept on the shared instance, so a value set for one showing still applies to the next until
     * it is changed.
     */
    private boolean mInterruptIfExist;

    /*
        A single shared instance is kept; each call to getInstance(String) updates its arguments.
     */
    public static StaticLoadingDialogFragment getInstance(){
        return mInstance;
    }

    public static StaticLoadingDialogFragment getInstance(String message){
        if(mInstance == null) {
            mInstance = new StaticLoadingDialogFragment();
            // Not cancelable, so back presses and outside taps do not cancel it; the key listener
            // below handles back instead.
            mInstance.setCancelable(false);
            mInstance.setArguments(new Bundle());
        }

        // The arguments are updated in place: an instance that is still added may not take new ones.
        Bundle args = mInstance.getArguments();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupLoadingId);
        args.putString(mMessageKey, message);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance lets it survive configuration changes with its fields intact.
        setRetainInstance(true);

        Bundle args = getArguments();
        if(args != null){
            mMessage = args.getString(mMessageKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        loadingImg = (ImageView) mView.findViewById(mLoadingImageId);
        tvStatus   = (TextView) mView.findViewById(mLabelStatusId);
        tvStatus.setText(mMessage);

        Animation rotate = AnimationUtils.loadAnimation(getActivity(), mLoadingAnimId);
        // The rotation repeats without end while the image is shown.
        rotate.setRepeatCount(Animation.INFINITE);
        loadingImg.startAnimation(rotate);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both key down and key up, so it never reaches the dialog's
                // own handling. Only a key-down event with the interrupt flag set dismisses the
                // dialog and finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger.log(KTag, "Back button pressed.");
                        if(mInterruptIfExist) {
                            // dismissAllowingStateLoss avoids an exception when the state has
                            // already been saved.
                            dismissAllowingStateLoss();
                            getActivity().finish();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        return mView;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()){
            // Clearing the dismiss message stops the view teardown from dismissing a retained
            // dialog, so the dialog survives a configuration change.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        loadingImg = null;
        tvStatus   = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDialog(FragmentManager fm){
        this.show(fm, KTag);
    }

    public void setInterruptIfExist(boolean interruptIfExist){
        mInterruptIfExist = interruptIfExist;
    }

    public boolean interruptIfExist(){
        return mInterruptIfExist;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each configuration change resets the window to wrap its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
