/*
 * Shows a forgot-password form with an email field and, when secret questions are given, a
 * question spinner plus an answer field. newInstance stores the email and the question list in the
 * argument bundle, onCreate reads them back, and onCreateView fills the fields or hides the
 * question section when there is no list. refreshView can later replace the email and the
 * questions. Submit uses the base class's shared click handler; Back and a system cancel both end
 * in mListener.onDismiss, and the getters read the fields, returning null for question values
 * while no list is held.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Logger;

public class ForgotPasswordDialogFragment extends BaseDialogFragment {

	public static final String KTag = "ForgotPasswordDialogFragment";

	private final int mBtnForgotPasswordSubmitId = ViewUtil.getId("btnForgotPasswordSubmit");
	private final int mBtnForgotPasswordBackId = ViewUtil.getId("btnForgotPasswordBack");
	private final int mEdtForgotPasswordEmailId = ViewUtil.getId("edtForgotPasswordEmail");
	private final int mImgPlatformId = ViewUtil.getId("imgPlatform");
	private final int mSpinnerSecretQuestionId = ViewUtil.getId("spinnerSecretQuestion");
	private final int mEdtSecretQuestionAnswerId = ViewUtil.getId("edtSecretQuestionAnswer");
	private final int mLlSecretQuestionId = ViewUtil.getId("llSecretQuestion");

	/**
	 * Bundle keys that newInstance writes under and onCreate reads from.
	 */
	private static final String mEmailKey = "id.co.raltatec.android.sdk.ui.dialogfragment.email";
	private static final String mQuestionListKey = "id.co.raltatec.android.sdk.ui.dialogfragment.question_list";
	/**
	 * Static so newInstance can put the layout id into the arguments before an instance exists.
	 */
	private static final int mPopupForgetPasswordId = ViewUtil.getLayoutId("popup_raltatec_email");

	private LinearLayout mLlSecretQuestion;
	private Button btnBack;
	private Button btnSubmit;
	private ImageView mImgPlatform;
	private Spinner mSpinnerSecretQuestion;
	private EditText edtEmail;
	private EditText mEdtSecretQuestionAnswer;
	private String mEmail;
	/**
	 * While null, the question section is hidden and both question getters return null.
	 */
	private List<SSecretQuestion> mQuestionList;

	public static ForgotPasswordDialogFragment newInstance(String email, ArrayList<SSecretQuestion> questionList) {

		ForgotPasswordDialogFragment frag = new ForgotPasswordDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupForgetPasswordId);
		args.putString(mEmailKey, email);
		// putParcelableArrayList takes only Parcelable elements, so SSecretQuestion must be
		// Parcelable for this to compile.
		args.putParcelableArrayList(mQuestionListKey, questionList);
		frag.setArguments(args);

		return frag;
	}

	public void refreshView(String email, ArrayList<SSecretQuestion> questionList) {

		// A null email leaves the current text in place, so this method cannot clear the field.
		if (email != null) {
			mEmail = email;
			edtEmail.setText(mEmail);
		}

		if (questionList != null) {

			mQuestionList = questionList;

			ArrayAdapter<SSecretQuestion> questionListAdapter = new ArrayAdapter<SSecretQuestion>(getActivity(), android.R.layout.simple_spinner_item, mQuestionList);
			questionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mSpinnerSecretQuestion.setAdapter(questionListAdapter);
			mLlSecretQuestion.setVisibility(View.VISIBLE);
		} else {
			// A null list does clear the stored questions, which makes the question getters return
			// null from now on.
			mQuestionList = null;
			mLlSecretQuestion.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mEmail = args.getString(mEmailKey);
			// With no arguments both values stay null, so the email field starts empty and the
			// question section starts hidden.
			mQuestionList = args.getParcelableArrayList(mQuestionListKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.debug(KTag, "onCreateView");
		// mView is read after the base call returns, so that call must come first.
		super.onCreateView(inflater, container, savedInstanceState);

		btnBack = (Button) mView.findViewById(mBtnForgotPasswordBackId);
		btnSubmit = (Button) mView.findViewById(mBtnForgotPasswordSubmitId);
		mImgPlatform = (ImageView) mView.findViewById(mImgPlatformId);
		mSpinnerSecretQuestion = (Spinner) mView.findViewById(mSpinnerSecretQuestionId);
		edtEmail = (EditText) mView.findViewById(mEdtForgotPasswordEmailId);
		mEdtSecretQuestionAnswer = (EditText) mView.findViewById(mEdtSecretQuestionAnswerId);
		mLlSecretQuestion = (LinearLayout) mView.findViewById(mLlSecretQuestionId);

		setGameLogo(mImgPlatform);
		btnSubmit.setOnClickListener(mClickHandler);
		// back acts as cancel, which propagates to the listener
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // Back calls onCancel directly with the current dialog, taking the same path to
                // mListener.onDismiss as a system cancel.
                onCancel(getDialog());
            }
		});

		if (mEmail != null) {
			edtEmail.setText(mEmail);
		}

		if (mQuestionList != null) {

			ArrayAdapter<SSecretQuestion> questionListAdapter = new ArrayAdapter<SSecretQuestion>(getActivity(), android.R.layout.simple_spinner_item, mQuestionList);
			questionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mSpinnerSecretQuestion.setAdapter(questionListAdapter);
		} else {
			// Hidden when there are no questions; refreshView can make the section visible again
			// later.
			mLlSecretQuestion.setVisibility(View.GONE);
		}

		return mView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);
		// mListener must be non-null by the time the dialog can be cancelled or Back is pressed.
		mListener.onDismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// intentionally does not call through to super
	}

	@Override
	public void onDestroy() {

		// After these references are released, the getters below would fail, so callers must read
		// the inputs before the fragment is destroyed.
		mLlSecretQuestion = null;
		btnBack = null;
		btnSubmit = null;
		mImgPlatform = null;
		mSpinnerSecretQuestion = null;
		edtEmail = null;
		mEdtSecretQuestionAnswer = null;

		super.onDestroy();
	}

	public void showDialog(FragmentManager fManager) {

		show(fManager, KTag);
	}

	public String getEmail() {

		// Reads the field's current text, so a user edit overrides the email passed in.
		return edtEmail.getText().toString();
	}

	public String getSecretQuestionAnswer() {

		// Gated on mQuestionList rather than on the section's visibility.
		if (mQuestionList == null)
			return null;
		return mEdtSecretQuestionAnswer.getText().toString();
	}

	public String getSecretQuestionId() {

		if (mQuestionList == null)
			return null;
		// Returns the id of the currently selected SSecretQuestion, not its display text.
		return ((SSecretQuestion) mSpinnerSecretQuestion.getSelectedItem()).getId();
	}

	public Button getSubmitButton() {

		return btnSubmit;
	}

}
