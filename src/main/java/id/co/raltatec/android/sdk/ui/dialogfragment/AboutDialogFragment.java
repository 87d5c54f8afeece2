package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;

import app.analytics.DeviceInfo;
import app.analytics.Logger;

public class AboutDialogFragment extends BaseDialogFragment {	
	public static final String KTag = "AboutDialogFragment";
	private ImageView mImgPlatform;
	private TextView mTxtSdkVersion;
	private TextView mTxtGameVersion;
	private TextView mTxtCopyright;
	
	/**
	 * Static so newInstance can put it in the arguments before any instance exists.
	 */
	private static final int mAboutDialogId = ViewUtil.getLayoutId("popup_raltatec_about");
	private final int mImgPlatformId = ViewUtil.getId("imgPlatform");
	private final int mTxtSdkVersionId = ViewUtil.getId("txtSdkVersion");
	private final int mTxtGameVersionId = ViewUtil.getId("txtGameVersion");
	private final int mTxtCopyrightId = ViewUtil.getId("txtCopyright");
		
	/**
	 * Returns a dialog that is not yet shown; call showDialog to display it.
	 */
	public static AboutDialogFragment newInstance(String aCallback) {
		AboutDialogFragment wDialog = new AboutDialogFragment();
		Bundle wArgs = new Bundle();		
		wArgs.putInt(BaseDialogFragment.mLayoutResourceKey, mAboutDialogId);		
		wDialog.setArguments(wArgs);
		return wDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logInfo(KTag, "onCreate");
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		// The base call inflates the layout into mView and sizes the container; its return value
		// is not used, and mView is returned below.
		super.onCreateView(aInflater, aContainer, aSavedInstanceState);
				
		mImgPlatform = (ImageView) mView.findViewById(mImgPlatformId);
		mTxtSdkVersion = (TextView) mView.findViewById(mTxtSdkVersionId);
		mTxtGameVersion = (TextView) mView.findViewById(mTxtGameVersionId);
		mTxtCopyright = (TextView) mView.findViewById(mTxtCopyrightId);
		
		setPlatformLogo(mImgPlatform);
		mTxtSdkVersion.setText(String.format(getString(SdkUtils.msgSdkVersionId),
				RaltatecAndroidSdk.getInstance(getActivity()).getVersionName()));
		mTxtGameVersion.setText(String.format(getString(SdkUtils.msgGameVersionId), DeviceInfo.getVersionName(getActivity())));
		// getPlatform() is filled in the base onCreate from the manifest, so this relies on
		// onCreate having run first.
		mTxtCopyright.setText(getPlatform().getCopyright());

		return mView;
	}
	
	@Override
	public void onDestroyView() {
		Logger.logInfo(KTag, "onDestroyView");
	    Dialog wDialog = getDialog();
	    // keep a retained dialog from being dismissed when its view is destroyed
	    if ((wDialog != null) && getRetainInstance())
	    	wDialog.setDismissMessage(null);
	    super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Does nothing when the manager already holds a fragment tagged KTag.
	 */
	public void showDialog(FragmentManager aFragmentManager) {
		show(aFragmentManager, KTag);
	}
}
