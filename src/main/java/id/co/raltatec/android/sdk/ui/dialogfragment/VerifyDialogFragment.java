/*
 * Shows a dialog offering two verification choices, with an optional message above them.
 * newInstance stores the layout id and message in the arguments, and onCreate reads the message
 * back and retains the instance. Each choice dismisses the dialog first and then calls the
 * listener if one is set. Cancelling the dialog instead finishes the host activity.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;

import app.analytics.Logger;

public class VerifyDialogFragment extends BaseDialogFragment {

	private final String KTag = "VerifyDialogFragment";
	private static final String mMessageKey = "id.co.raltatec.android.sdk.ui.verifydialogfragment.message";
	/**
	 * Resource ids are resolved by name, and each view is looked up in onCreateView rather than
	 * kept in a field.
	 */
	private static final int verifyDialogLayoutId = ViewUtil.getLayoutId("popup_verify");

	private final int btnVerifyFacebookId = ViewUtil.getId("btnVerifyFacebook");
	private final int btnVerifyEmailAndPasswordId = ViewUtil.getId("btnVerifyEmailAndPassword");
	private final int txtMessageId = ViewUtil.getId("txtMessage");

	/**
	 * Set through the setter and cleared in onDestroy; a click while it is null only dismisses the
	 * dialog.
	 */
	private VerifyDialogFragmentClickListener mOnClickListener;
	private String mMessage;

	/**
	 * Method to generate new instance of this dialog fragment
	 *
	 * @return VerifyDialogFragment instance.
	 */
	public static VerifyDialogFragment newInstance(String message) {
		VerifyDialogFragment frag = new VerifyDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BaseDialogFragment.mLayoutResourceKey, verifyDialogLayoutId);
		args.putString(mMessageKey, message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(KTag, "onCreate");
		super.onCreate(savedInstanceState);
		// Keep this fragment instance across configuration changes.
		setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			mMessage = args.getString(mMessageKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout btnVerifyFacebook = (RelativeLayout) mView.findViewById(btnVerifyFacebookId);
		RelativeLayout btnVerifyEmailAndPassword = (RelativeLayout) mView.findViewById(btnVerifyEmailAndPasswordId);
		TextView txtMessage = (TextView) mView.findViewById(txtMessageId);

		// A null or empty message hides the text view entirely, so it takes no space in the
		// layout.
		if (mMessage != null && !mMessage.isEmpty()) {
			txtMessage.setText(mMessage);
		} else {
			txtMessage.setVisibility(View.GONE);
		}
		btnVerifyFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dismiss does not count as a cancel, so choosing an option does not reach
				// onCancel and does not finish the activity.
				dismiss();
				if (mOnClickListener != null)
					mOnClickListener.onVerifyFacebook();
			}
		});
		btnVerifyEmailAndPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnClickListener != null)
					mOnClickListener.onVerifyEmailAndPassword();
			}
		});
		return mView;
	}

	@Override
	public void onDestroyView() {
		Logger.log(KTag, "onDestroyView");
		// With a retained instance, the old view is torn down on a configuration change; clearing
		// the dismiss message keeps that teardown from dismissing the dialog.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mOnClickListener = null;
		super.onDestroy();
	}

	/*
	 * Cancelling the dialog finishes the host activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling the dialog, for example with back or an outside touch, closes the host
		// activity.
		getActivity().finish();
	}

	/**
	 * Method to display this fragment as dialog.
	 *
	 * @param fragmentManager FragmentManager instance to manage this fragment.
	 */
	public void showDialog(FragmentManager fragmentManager) {
		// The instance KTag is the fragment tag used with the manager.
		show(fragmentManager, KTag);
	}

	/**
	 * Method to set click listener of the verification options
	 *
	 * @param listener
	 */
	public void setVerifyDialogFragmentClickListener(VerifyDialogFragmentClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * Callbacks for the verification options of this dialog.
	 */
	public static abstract class VerifyDialogFragmentClickListener {

		public abstract void onVerifyFacebook();

		public abstract void onVerifyEmailAndPassword();
	}
}
