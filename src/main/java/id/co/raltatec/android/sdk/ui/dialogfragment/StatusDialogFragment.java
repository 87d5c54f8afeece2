/*
 * Shows a message with an OK button and decides what happens once the user acknowledges it. The
 * message and an exit flag are packed into the arguments by newInstance and read back in onCreate.
 * Pressing OK and cancelling follow the same rule: a listener set through
 * setStatusDialogFragmentClickListener takes priority, and otherwise the flag decides whether the
 * activity finishes.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;

import app.analytics.Logger;

public class StatusDialogFragment extends BaseDialogFragment {
    private final String KTag = "StatusDialogFragment";

    private final int buttonOkId = ViewUtil.getId("btnOk");
    private final int labelStatusId = ViewUtil.getId("txtLabel");

    private static final int  mPopupStatusId              = ViewUtil.getLayoutId("popup_raltatec_status");
    private static final String mMessageKey               = "id.co.raltatec.android.sdk.ui.dialogfragment.message";
    private static final String mExitActivityWhenClickedKey = "id.co.raltatec.android.sdk.ui.dialogfragment.exit_activity_when_clicked";

    private String mMessage;
    /**
     * Not stored in the arguments, so it lives only on this instance; retention keeps it across
     * configuration changes, and onDestroy clears it.
     */
    private StatusDialogFragmentClickListener mOnClickListener;
    private boolean mExitActivityWhenClicked;

    public static StatusDialogFragment newInstance(String message, boolean exitActivityWhenClicked){
        StatusDialogFragment frag = new StatusDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupStatusId);
        args.putString(mMessageKey, message);
        args.putBoolean(mExitActivityWhenClickedKey, exitActivityWhenClicked);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(KTag, "onCreate");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the message, the flag and the listener across configuration
        // changes.
        setRetainInstance(true);

        Bundle args = getArguments();
        if(args != null){
            mMessage = args.getString(mMessageKey);
            mExitActivityWhenClicked = args.getBoolean(mExitActivityWhenClickedKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Button btnOk = (Button) mView.findViewById(buttonOkId);
        TextView tvStatus = (TextView) mView.findViewById(labelStatusId);
        tvStatus.setText(mMessage);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. When a listener is set, the exit flag is ignored;
                // with neither a listener nor the flag, the tap only dismisses.
                dismiss();
                if(mOnClickListener != null){
                    mOnClickListener.onOK();
                }
                else if(mExitActivityWhenClicked){
                    getActivity().finish();
                }
            }
        });

        return mView;
    }

    @Override
    public void onDestroyView() {
        Logger.log(KTag, "onDestroyView");
        // Clearing the dismiss message keeps a retained dialog from being dismissed while its view
        // is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()){
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mOnClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mOnClickListener != null){
            mOnClickListener.onOK();
        }
        else if(mExitActivityWhenClicked){
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDialog(FragmentManager fm){
        this.show(fm, KTag);
    }

    public void setStatusDialogFragmentClickListener(StatusDialogFragmentClickListener listener){
        mOnClickListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each configuration change resets the window to wrap its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Callback whose onOK runs for both the OK button and a cancel.
     */
    public static abstract class StatusDialogFragmentClickListener{
        public abstract void onOK();
    }
}
