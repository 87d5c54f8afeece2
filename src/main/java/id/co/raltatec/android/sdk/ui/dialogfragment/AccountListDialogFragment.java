/*
 * Shows a grid of accounts inside the SDK dialog frame, with a back button and an optional
 * create-new-account button. The adapter and click handler are set through setters and must be in
 * place before onCreateView, which only passes the stored references on to the views. The play-now
 * flag from newInstance is kept in the arguments and decides whether the create button is shown.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.ui.adapter.AccountListAdapter;

import app.analytics.DeviceInfo;

public class AccountListDialogFragment extends BaseDialogFragment {
	
	public static final String KTag = "AccountListDialogFragment";
	private static final String mPlayNowKey = "id.co.raltatec.android.sdk.ui.dialogfragment.play_now";
		
	private boolean mPlayNow;
	private GridView mGvAccountList;
	private Button mBtnBack; 
	private FrameLayout mBtnCreateNewAccount;
	private AccountListAdapter mAdapter;
	private AdapterView.OnItemClickListener mItemClickHandler;

	private static final int mAccountListLayoutId = ViewUtil.getLayoutId("popup_account_list");
	private static final int mGvAccountListId = ViewUtil.getId("gvAccountList");
	private static final int mBtnBackId = ViewUtil.getId("btnBack");
	private static final int mBtnCreateNewAccountId = ViewUtil.getId("btnCreateNewAccount");

	public static AccountListDialogFragment newInstance(boolean aPlayNow) {
		AccountListDialogFragment wDialog = new AccountListDialogFragment();
		Bundle wArgs = new Bundle();
		wArgs.putInt(BaseDialogFragment.mLayoutResourceKey, mAccountListLayoutId);
		wArgs.putBoolean(mPlayNowKey, aPlayNow);
		wDialog.setArguments(wArgs);
		return wDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read here so the flag is ready before the view is built; missing arguments leave it
		// false.
		Bundle wArgs = getArguments();
		if (wArgs != null) {
			mPlayNow = wArgs.getBoolean(mPlayNowKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		super.onCreateView(aInflater, aContainer, aSavedInstanceState);
		
		mGvAccountList = (GridView) mView.findViewById(mGvAccountListId);
		mBtnBack = (Button) mView.findViewById(mBtnBackId);
		mBtnCreateNewAccount = (FrameLayout) mView.findViewById(mBtnCreateNewAccountId);

		mGvAccountList.setAdapter(mAdapter);
		mGvAccountList.setOnItemClickListener(mItemClickHandler);
		mBtnCreateNewAccount.setOnClickListener(mClickHandler);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				// Back calls the listener instead of dismissing, so setListener must have been
				// called or this throws a NullPointerException.
				mListener.onDismiss();
			}
		});

		// GONE rather than invisible, so the hidden button takes no space in the layout.
		if (!mPlayNow) {
			mBtnCreateNewAccount.setVisibility(View.GONE);
		}

		return mView;
	}
	
	@Override
	public void onDestroy() {
		// Runs only when the retained fragment is finally destroyed, so these references survive
		// rotation.
		mGvAccountList = null;
		mBtnBack = null;
		mBtnCreateNewAccount = null;
		mAdapter = null;
		mItemClickHandler = null;
		super.onDestroy();
	}
	
	public void setGvAccountListAdapter(AccountListAdapter aAdapter) {
		mAdapter = aAdapter;
	}
	
	public void showDialog(FragmentManager aFragmentManager) {
		show(aFragmentManager, KTag);
	}
	
	/**
	 * Null until onCreateView has run and again after onDestroy.
	 */
	public FrameLayout getBtnCreateNewAccount() {
		return mBtnCreateNewAccount;
	}

	/**
	 * Called with the computed dialog width, so the height equals that width when it fits the
	 * screen: a 700 request on a 1080-tall screen keeps 700, on a 600-tall screen it becomes
	 * WRAP_CONTENT.
	 */
	@Override
	protected int adjustHeightSize(int aRequestedSize) {
		int wScreenHeight = DeviceInfo.getScreenSize(getActivity()).y;
		return (wScreenHeight >= aRequestedSize ? aRequestedSize : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
