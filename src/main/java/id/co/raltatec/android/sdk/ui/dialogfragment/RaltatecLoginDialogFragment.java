/*
 * Shows the login dialog with username and password fields, login, register, account-list and
 * forgot-password controls, and the game logo. newInstance puts an optional preselected account
 * and an exit-on-back flag into the arguments, and onCreate reads them back. onCreateView prefills
 * the fields from that account or from the last saved username. It also hands every control to the
 * shared click handler. Callers read the typed values and the account-list flag through the
 * getters, and onStart tells the SDK each time that the login UI is ready.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.model.SAccount;

import app.analytics.Logger;

public class RaltatecLoginDialogFragment extends BaseDialogFragment {
    private static final int mLoginLayoutId = ViewUtil.getLayoutId("popup_login");
    private static final String mAccountKey = "id.co.raltatec.android.sdk.ui.dialogfragment.account";
    private static final String mExitOnBackKey = "id.co.raltatec.android.sdk.ui.dialogfragment.exitOnBack";

    public static final String KTag = "RaltatecLoginDialogFragment";

    private Button mBtnLogin;
    private Button mBtnLoginRegistration;
    private EditText edtUsername, edtPassword;
    private FrameLayout mBtnAccountList;
    private TextView mTxtForgotPassword;
    private ImageView mImgPlatform;

    private final int mButtonLoginId = ViewUtil.getId("btnLogin");
    private final int mBtnLoginRegistrationId = ViewUtil.getId("btnLoginRegister");
    private final int mEditUsernameId = ViewUtil.getId("edtUsername");
    private final int mEditPasswordId = ViewUtil.getId("edtPassword");
    private final int mFlAccountListId = ViewUtil.getId("btnAccountList");
    private final int mTxtForgotPasswordId = ViewUtil.getId("txtForgotPassword");
    private final int mImgPlatformId = ViewUtil.getId("imgPlatform");

    private SAccount mAccount;


    /**
     * True only while the password field holds the placeholder for a preselected account; it
     * becomes false once the user focuses the password field.
     */
    private boolean mFromAccountList = false;

    private boolean mExitOnBack = false;

    public static RaltatecLoginDialogFragment newInstance(SAccount acc, boolean exitOnBack) {
        RaltatecLoginDialogFragment fragment = new RaltatecLoginDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mLoginLayoutId);
        args.putBoolean(mExitOnBackKey, exitOnBack);
        args.putParcelable(mAccountKey, acc);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        if(bundle!=null) {
            mAccount=bundle.getParcelable(mAccountKey);
            mExitOnBack = bundle.getBoolean(mExitOnBackKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(KTag, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);

        mBtnLogin=(Button)mView.findViewById(mButtonLoginId);
        mBtnLoginRegistration=(Button)mView.findViewById(mBtnLoginRegistrationId);
        edtUsername=(EditText)mView.findViewById(mEditUsernameId);
        edtPassword=(EditText)mView.findViewById(mEditPasswordId);
        mBtnAccountList=(FrameLayout)mView.findViewById(mFlAccountListId);
        mTxtForgotPassword=(TextView)mView.findViewById(mTxtForgotPasswordId);
        mImgPlatform=(ImageView)mView.findViewById(mImgPlatformId);

        setGameLogo(mImgPlatform);

        // A preselected account fills the username and six asterisks; the real password is never
        // shown, and the flag tells callers that the placeholder stands in for it.
        if(mAccount !=null){
            edtUsername.setText(mAccount.getUsername());
            edtPassword.setText("******");
            mFromAccountList=true;
        }else{
            // With no account, the username is prefilled from the last saved value; it is left
            // empty when none was stored.
            String lastUsername=SharedPreferencesManager.getInstance(getActivity()).loadLastUsername();
            if(lastUsername!=null){
                edtUsername.setText(lastUsername);
            }
        }

        // All four controls share one click handler, which tells them apart by the view it
        // receives.
        mBtnLogin.setOnClickListener(mClickHandler);
        mBtnLoginRegistration.setOnClickListener(mClickHandler);
        mBtnAccountList.setOnClickListener(mClickHandler);
        mTxtForgotPassword.setOnClickListener(mClickHandler);

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the password clears the placeholder, so getPassword returns only what
                // the user types from then on.
                if(hasFocus){
                    edtPassword.setText("");
                    mFromAccountList=false;
                }
            }
        });

        // The back listener is attached only in exit-on-back mode; otherwise back cancels the
        // dialog normally.
        if (mExitOnBack) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed on both the down and up events; only ACTION_DOWN opens the
                    // close-application confirmation.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Logger.log(KTag, "on full screen welcome dialog fragment");

                            String msg = getString(SdkUtils.msgCloseApplication);
                            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(msg);

                            confirmDialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
                                @Override
                                public void onOK() {
                                    // Confirming notifies the listener, if one is set; cancelling
                                    // leaves the login dialog open.
                                    if (mListener != null) mListener.onDismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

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
    public void onCancel(DialogInterface dialog) {
        // In exit-on-back mode a cancel is ignored, so closing goes only through the confirmation
        // dialog.
        if (mExitOnBack) {
            return;
        } else {
            super.onCancel(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(KTag, "onStart() Called");
        // This runs on every start, including after the app returns from the background, so the
        // SDK may be notified more than once.
        RaltatecAndroidSdk.getInstance(getActivity()).notifyUIReady(Constants.UIType.LoginUI);
    }

    @Override
    public void onDestroy() {
        // After this the getters return null, and getUsername or getPassword would fail, so
        // callers may use them only while the view exists.
        mBtnLogin=null;
        mBtnLoginRegistration=null;
        edtUsername=null;
        edtPassword=null;
        mBtnAccountList=null;
        mTxtForgotPassword=null;
        mImgPlatform=null;
        super.onDestroy();
    }

    public void showDialog(FragmentManager manager){
        show(manager, KTag);
    }

    public String getUsername(){
        return edtUsername.getText().toString();
    }

    public String getPassword(){
        return edtPassword.getText().toString();
    }

    public Button getBtnLogin() {
        return mBtnLogin;
    }

    public Button getBtnLoginRegistration() {
        return mBtnLoginRegistration;
    }

    public FrameLayout getBtnAccountList() {
        return mBtnAccountList;
    }

    public boolean getFromAccountList() {
        return mFromAccountList;
    }

    public TextView getTxtForgotPassword(){
        return mTxtForgotPassword;
    }
}
