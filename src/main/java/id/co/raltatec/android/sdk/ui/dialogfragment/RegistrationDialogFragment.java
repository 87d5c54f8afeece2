package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;

import app.analytics.Logger;

/**
 * Registration dialog fragment.
 *
 */
public class RegistrationDialogFragment extends BaseDialogFragment {
    /**
     * Public so callers can look the shown dialog up by the tag showDialog uses.
     */
    public static final String KTag = "RegistrationDialogFragment";
    private static final String mUpdateCredentialsModeKey = "id.co.raltatec.android.sdk.ui.dialogfragment.update_credentials_mode";
    private boolean mUpdateCredentialsMode;
	private static final int mRegistrationLayoutId = ViewUtil.getLayoutId("popup_register");

	// UI resources
	private final int mBtnCompleteRegistrationId = ViewUtil.getId("btnCompleteRegistration");
	private final int mBtnRegistrationBackId = ViewUtil.getId("btnRegistrationBack");
	private final int mBtnRegistrationEulaId = ViewUtil.getId("btnRegistrationEula");
	private final int mRegistrationEditUsernameId = ViewUtil.getId("edtRegistrationUsername");
	private final int mRegistrationEditPasswordId = ViewUtil.getId("edtRegistrationPassword");
	private final int mRegistrationEditPasswordConfId = ViewUtil.getId("edtRegistrationPasswordConf");
    private final int mRegistrationEditEmailId = ViewUtil.getId("edtRegistrationEmail");
    private final int mTxtRegistrationTitleId = ViewUtil.getId("txtRegistrationTitle");
    private final int mImgPlatformId = ViewUtil.getId("imgPlatform");

	private Button mBtnCompleteRegistration;
	private Button mBtnBack;
	private Button mBtnEula;

	private EditText mEdtUsername;
	private EditText mEdtPassword;
	private EditText mEdtPasswordConf;
    private EditText mEdtEmail;
	private TextView mTxtTitle;
    private ImageView mImgPlatform;

	public static RegistrationDialogFragment newInstance(boolean updateCredentialsMode) {
		RegistrationDialogFragment fragment = new RegistrationDialogFragment();
		Bundle bundle = new Bundle();
        bundle.putInt(BaseDialogFragment.mLayoutResourceKey, mRegistrationLayoutId);
		// Read back in onCreate; absent arguments leave the flag false, i.e. plain registration.
		bundle.putBoolean(mUpdateCredentialsModeKey, updateCredentialsMode);
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUpdateCredentialsMode = bundle.getBoolean(mUpdateCredentialsModeKey);
		}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Logger.log(KTag, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

		mEdtUsername = (EditText)mView.findViewById(mRegistrationEditUsernameId);
		mEdtPassword = (EditText)mView.findViewById(mRegistrationEditPasswordId);
		mEdtPasswordConf = (EditText)mView.findViewById(mRegistrationEditPasswordConfId);
        mEdtEmail = (EditText)mView.findViewById(mRegistrationEditEmailId);
		mTxtTitle = (TextView)mView.findViewById(mTxtRegistrationTitleId);
		mBtnCompleteRegistration = (Button)mView.findViewById(mBtnCompleteRegistrationId);
		mBtnBack = (Button)mView.findViewById(mBtnRegistrationBackId);
		mBtnEula = (Button)mView.findViewById(mBtnRegistrationEulaId);
        mImgPlatform = (ImageView)mView.findViewById(mImgPlatformId);

		setGameLogo(mImgPlatform);
		if (mUpdateCredentialsMode) { // update credentials
			// Update mode prefills the last saved username and locks the field so only password
			// and email can change.
			String lastUser = SharedPreferencesManager.getInstance(getActivity()).loadLastUsername();
			mEdtUsername.setText(lastUser);
			mEdtUsername.setFocusable(false);
			mEdtUsername.setEnabled(false);
            // The platform name is upper-cased into the title, e.g. "abc" becomes "ABC".
            mTxtTitle.setText(String.format(getString(SdkUtils.lblUpdateVerify, mPlatform.getName().toUpperCase())));
            mBtnCompleteRegistration.setText(getString(SdkUtils.lblUpdate));
		} else {
            mTxtTitle.setText(String.format(getString(SdkUtils.lblRegisterAccount, mPlatform.getName().toUpperCase())));
		}
		// Complete and EULA share one handler; the getters below expose both buttons so it can
		// tell which was clicked.
		mBtnCompleteRegistration.setOnClickListener(mClickHandler);
		mBtnEula.setOnClickListener(mClickHandler);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is reported to the listener rather than dismissing here.
				mListener.onDismiss();
			}
		});

        return mView;
    }

    @Override
    public void onDestroy() {
		// View references are cleared in onDestroy, not onDestroyView, so the getters keep working
		// while the retained view is gone.
		mEdtUsername = null;
		mEdtPassword = null;
		mEdtPasswordConf = null;
		mEdtEmail = null;
		mTxtTitle = null;
		mBtnCompleteRegistration = null;
		mBtnBack = null;
		mBtnEula = null;
		mImgPlatform = null;
        super.onDestroy();
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, KTag);
    }

	/**
	 * Valid only between onCreateView and onDestroy; afterwards the field is null and this throws
	 * NullPointerException.
	 */
	public String getUsername() {
		return mEdtUsername.getText().toString();
	}

	public String getPassword() {
		return mEdtPassword.getText().toString();
	}

	public String getPasswordConf() {
		return mEdtPasswordConf.getText().toString();
	}

    public String getEmail(){
        return mEdtEmail.getText().toString();
    }

	public Button getBtnCompleteRegistration() {
		return mBtnCompleteRegistration;
	}

	public Button getBtnEula() {
		return mBtnEula;
	}
}
