/*
 * Shows a yes/no confirmation whose message is passed through the argument bundle. onCreate keeps
 * the instance retained and reads the message; onCreateView sets the label and wires OK and
 * Cancel, each of which dismisses the dialog first and then calls the optional
 * ConfirmDialogFragmentClickListener. A system cancel also reaches the listener's onCancel, and
 * onDestroy drops the listener.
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

public class ConfirmDialogFragment extends BaseDialogFragment {

	private final String KTag = "ConfirmDialogFragment";
	private final int buttonOkId = ViewUtil.getId("btnOk");
	private final int buttonCancelId = ViewUtil.getId("btnCancel");
	private final int labelStatusId = ViewUtil.getId("txtLabel");

	/**
	 * Bundle key that newInstance writes the message under and onCreate reads it back from.
	 */
	private static final String mMessageKey = "id.co.raltatec.android.sdk.ui.dialogfragment.message";
	private static final int yesNoDialogId = ViewUtil.getLayoutId("popup_raltatec_yes_no");

	private String mMessage;
	private ConfirmDialogFragmentClickListener mOnClickListener;

	public static ConfirmDialogFragment newInstance(String message) {

		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BaseDialogFragment.mLayoutResourceKey, yesNoDialogId);
		args.putString(mMessageKey, message);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.debug(KTag, "onCreate");

		super.onCreate(savedInstanceState);

		// A retained instance keeps mMessage and mOnClickListener across configuration changes,
		// and onDestroyView's dismiss-message clearing only runs when this flag is set.
		setRetainInstance(true);

		Bundle args = getArguments();
		if (args != null) {
			mMessage = args.getString(mMessageKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		Button btnOk = (Button) mView.findViewById(buttonOkId);
		Button btnCancel = (Button) mView.findViewById(buttonCancelId);
		TextView txtLabel = (TextView) mView.findViewById(labelStatusId);

		txtLabel.setText(mMessage);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the listener always sees it
				// already closing.
				ConfirmDialogFragment.this.dismiss();
				if (mOnClickListener != null) {

                    mOnClickListener.onOK();
                }
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialogFragment.this.dismiss();
				if (mOnClickListener != null) {
                    mOnClickListener.onCancel();
                }
			}
		});
		return mView;
	}

	@Override
	public void onDestroyView() {

		Logger.debug(KTag, "onDestroyView");

		// clear the dismiss message of a retained dialog
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setDismissMessage(null);

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Because the instance is retained, this runs on final destruction rather than on each
		// configuration change.
		mOnClickListener = null;
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// The listener is optional here too, as for the buttons.
		if (mOnClickListener != null) {
			mOnClickListener.onCancel();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	public void showDialog(FragmentManager fManager) {

		show(fManager, KTag);
	}

	public void setConfirmDialogFragmentClickListener(ConfirmDialogFragmentClickListener onClickListener) {

		mOnClickListener = onClickListener;
	}

	/**
	 * Callers subclass this and must implement both callbacks; one instance receives OK, the
	 * Cancel button and system cancels.
	 */
	public static abstract class ConfirmDialogFragmentClickListener {

		public abstract void onOK();

		public abstract void onCancel();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resets the dialog window to wrap its content after a configuration change.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
