/*
 * Shows a non-cancelable progress dialog with a spinning image and a message label. The message
 * travels through the fragment arguments from newInstance and is read back in onCreate.
 * onCreateView then fills the label and starts the endless rotation. The instance is retained
 * across configuration changes. The interrupt flag is set directly rather than through the
 * arguments, and it decides whether a back press closes the dialog together with its activity.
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

public class LoadingDialogFragment extends BaseDialogFragment {
    /**
     * Resource ids are looked up by name once, when the class loads, and are shared by every
     * instance.
     */
    private static final int mPopupLoadingId = ViewUtil.getLayoutId("popup_raltatec_loading");
    private static final int mLoadingImageId = ViewUtil.getId("imgRefreshGif");
    private static final int mLoadingAnimId = ViewUtil.getAnimId("loading_rotate");
    private static final String mMessageKey = "id.co.raltatec.android.sdk.ui.dialogfragment.message";
    private static final int mLabelStatusId = ViewUtil.getId("txtLabel");

    public static final String KTag = "LoadingDialogFragment";

    private ImageView loadingImg;
    private TextView tvStatus;
    private String mMessage;
    private boolean mInterruptIfExist;

    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        // Turning off cancel means back presses and outside touches do not dismiss the dialog on
        // their own, so the key listener below is the only back-press path.
        fragment.setCancelable(false);

        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupLoadingId);
        args.putString(mMessageKey, message);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeping the instance across rotations also keeps mInterruptIfExist, which is not stored
        // in the arguments and would otherwise fall back to false.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessage = bundle.getString(mMessageKey);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is read right after the super call, so it must already hold the inflated layout by
        // then.
        super.onCreateView(inflater, container, savedInstanceState);

        loadingImg = (ImageView) mView.findViewById(mLoadingImageId);
        tvStatus = (TextView) mView.findViewById(mLabelStatusId);
        tvStatus.setText(mMessage);

        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), mLoadingAnimId);
        // The infinite repeat count keeps the spinner turning until the view is destroyed,
        // whatever repeat count the animation resource declares.
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingImg.startAnimation(loadingAnimation);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both ACTION_DOWN and ACTION_UP, so the system never handles
                // it; only the down event can act on it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger.log(KTag, "Back button pressed.");

                        if (mInterruptIfExist) {
                            // State loss is allowed so the dismiss still goes through if the
                            // activity state has already been saved; the activity is then finished
                            // as well.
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
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // reported as dismissed when its view is torn down during a rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        loadingImg = null;
        tvStatus = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDialog(FragmentManager mng) {
        show(mng, KTag);
    }

    public void setInterruptIfExist(boolean interruptIfExist) {
        mInterruptIfExist = interruptIfExist;
    }

    public boolean interruptIfExist() {
        return mInterruptIfExist;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the window is reset to wrap its content, so it resizes to
        // the new screen.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }
}
