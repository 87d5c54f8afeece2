/*
 * Common frame for SDK dialogs: subclasses put a layout id in the arguments, onCreate reads it
 * along with the platform from the manifest, and onCreateView inflates it into mView, removes the
 * title, makes the window transparent and fullscreen, and gives the llLayoutContainer view a
 * rounded background. After the first layout pass the window is resized to a width capped by
 * screen and density, with a height from adjustHeightSize. It also tracks one nested loading
 * dialog, forwards dismissals to a listener, skips showing when its tag is already present, and
 * drops its references in onDestroy.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.ui.component.MgRoundedDrawable;

import app.analytics.DeviceInfo;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;

/* Base class for all the SDK dialogs */
public class BaseDialogFragment extends DialogFragment {
	
	private final String KTag = "BaseDialogFragment";
	/**
	 * Upper bound on the dialog width before density scaling.
	 */
	private final int mContainerMaxWidth = 400;
	
	protected View mView;
	protected LinearLayout mLlLayoutContainer;
	protected SupportedPlatforms.Platform mPlatform;
	/**
	 * Only one loading dialog is tracked; each new one replaces this reference.
	 */
	private LoadingDialogFragment mLoadingDialog;
	public static final String mLayoutResourceKey = "id.co.raltatec.android.sdk.ui.dialogfragment.layout_resource";
	protected int mLayoutResource;
	
	protected MGDialogFragmentListener mListener;
	protected View.OnClickListener mClickHandler;
	
	private static final int mLlLayoutContainerId = ViewUtil.getId("llLayoutContainer");

	protected BaseDialogFragment() {
	}

	@Override
	public void  onCreate(Bundle savedInstanceState) {
        Logger.logInfo(KTag, "onCreate");
		super.onCreate(savedInstanceState);
		// Retained so the instance and its listener and handler survive activity recreation; see
		// onDestroyView and onDestroy.
		setRetainInstance(true);

		mPlatform = ManifestData.getPlatform(getActivity());
		Bundle wArgs = getArguments();
		if (wArgs != null)
			mLayoutResource = wArgs.getInt(mLayoutResourceKey);
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {

		mView = aInflater.inflate(mLayoutResource, aContainer);

		mLlLayoutContainer = (LinearLayout) mView.findViewById(mLlLayoutContainerId);
		// requestWindowFeature must come before the dialog's content is set, which is why it is
		// called during view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Touches outside do not close the dialog, but the back key still cancels it.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(true);

		configureLayoutSize(mLlLayoutContainer);

		mLlLayoutContainer.setBackground(new MgRoundedDrawable(BitmapFactory.decodeResource(
				getResources(), SdkUtils.imgBgDialog), 10.0F));

		return super.onCreateView(aInflater, aContainer, aSavedInstanceState);
	}

	@Override
	public void onDestroyView() {
		Logger.logInfo(KTag, "onDestroyView() called");
	    Dialog wDialog = getDialog();
	    // keep a retained dialog from being dismissed when its view is destroyed
	    if ((wDialog != null) && getRetainInstance())
	    	wDialog.setDismissMessage(null);
	    super.onDestroyView();
	}
	
    @Override
    public void onDismiss(DialogInterface aDialog) {
    	Logger.logInfo(KTag, "onDismiss(dialog) called");
    	super.onDismiss(aDialog);
        // The listener is told after the base dismissal handling has run.
        if (mListener != null)
        	mListener.onDismiss();
    }	
    
    @Override
    public void onResume() {
    	Logger.logInfo(KTag, "onResume() called");
    	super.onResume();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getDialog() != null) {
			// The base adjustHeightSize turns any value but MATCH_PARENT into WRAP_CONTENT, while
			// subclasses may use the width as a height.
			int wWidthSize = adjustWidthSize();
			getDialog().getWindow().setLayout(adjustWidthSize(), adjustHeightSize(wWidthSize));
		}
	}
	
	protected int adjustHeightSize(int aRequestedSize) {
		return (aRequestedSize == ViewGroup.LayoutParams.MATCH_PARENT ?
				aRequestedSize : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Caps the width at 400, scales it by densityDpi/160 when that is above 1, then clips to the
	 * screen width; e.g. width 1080 at 480 dpi gives 400, times 3.0 = 1200, clipped to 1080, while
	 * at 160 dpi it stays 400.
	 */
	protected int adjustWidthSize() {
		int wScreenWidth = DeviceInfo.getScreenSize(getActivity()).x;
		double wDensity = getResources().getDisplayMetrics().densityDpi / 160.0;
		int wWidth = wScreenWidth <= mContainerMaxWidth ? wScreenWidth : mContainerMaxWidth;
		wWidth = wDensity > 1 ? (int)(wWidth * wDensity) : wWidth;
		return (wWidth > wScreenWidth ? wScreenWidth : wWidth);
	}
    
    public void setListener(MGDialogFragmentListener aListener) {
    	mListener = aListener;
    }

	public void setClickHandler(View.OnClickListener aHandler) {
		Logger.logInfo(KTag, "setClickHandler Called()");
		mClickHandler = aHandler;
	}
	
	/**
	 * Logos are found by name from the platform key: ic_<key> here, ic_icon_<key> for small and
	 * ic_<key>_login for big; all three need onCreate to have set the platform.
	 */
	public void setPlatformLogo(ImageView aImgPlatform) {
		String wDrawableName = "ic_" + getPlatform().getKey();
		int wPlatformLogoId = ViewUtil.getDrawableId(wDrawableName);
		aImgPlatform.setImageResource(wPlatformLogoId);
	}
	
	public void setPlatformLogoSmall(ImageView aImgPlatform) {
		String wDrawableName = "ic_icon_" + getPlatform().getKey();
		int wPlatformLogoId = ViewUtil.getDrawableId(wDrawableName);
		aImgPlatform.setImageResource(wPlatformLogoId);
	}
	
	public void setPlatformLogoBig(ImageView aImgPlatform) {
		String wDrawableName = "ic_" + getPlatform().getKey() + "_login";
		int wPlatformLogoId = ViewUtil.getDrawableId(wDrawableName);
		aImgPlatform.setImageResource(wPlatformLogoId);
	}
	
	public void setGameLogo(ImageView aImgPlatform) {
		int wGameLogoId;
		String gameLogoUri = ManifestData.getGameLogoImg(getActivity());
		// getIdentifier returns 0 when the host package has no drawable by that name, which falls
		// back to the platform logo.
		wGameLogoId = getResources().getIdentifier(
				gameLogoUri, "drawable", getActivity().getApplicationContext().getPackageName());

		if (wGameLogoId != 0)
			aImgPlatform.setImageResource(wGameLogoId);
		else
			setPlatformLogo(aImgPlatform);
		Logger.logInfo(KTag, "gameLogoUri: " + gameLogoUri + "\n"
				+ ", wGameLogoId: " + wGameLogoId);
	}
	
	private SdkErrorCode showLoadingDialogPrivate(String aMessage, boolean aInterruptIfExists) {
		// An existing loading dialog is dismissed first, unless it is showing and interruption is
		// off, in which case KErrInUse is returned and nothing changes.
		if (mLoadingDialog != null && mLoadingDialog.getDialog() != null) {
			if (mLoadingDialog.getDialog().isShowing() && !aInterruptIfExists)
				return SdkErrorCode.KErrInUse;
			else if (mLoadingDialog.getDialog().isShowing() && aInterruptIfExists)
				mLoadingDialog.dismissAllowingStateLoss();
			else
				mLoadingDialog.dismissAllowingStateLoss();
			// Flushes the pending dismissal so it takes effect before the new dialog is added.
			getFragmentManager().executePendingTransactions();
		}
		mLoadingDialog = LoadingDialogFragment.newInstance(aMessage);
		mLoadingDialog.showDialog(getFragmentManager());
		return SdkErrorCode.KErrNone;
	}

	protected void showLoadingDialog(final String aMessage, final boolean aInterruptIfExists) {
		// Posted to the UI thread so callers on other threads can use it; the returned error code
		// is dropped here.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoadingDialogPrivate(aMessage, aInterruptIfExists);
			}
		});
	}

	protected void showConnectingToPlatformDialog(boolean aInterruptIfExists) {
		String wMessage = String.format(getString(SdkUtils.msgConnectingToRaltatec), getPlatform().getName());
		showLoadingDialog(wMessage, aInterruptIfExists);
	}
	
	private void hideLoadingDialogPrivate() {
		if (mLoadingDialog != null) {
             // State loss is allowed so hiding still works after the activity has saved its state.
             getFragmentManager().beginTransaction()
                     .remove(mLoadingDialog)
                     .commitAllowingStateLoss();
		}
	}

	protected void hideLoadingDialog() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingDialogPrivate();
			}
		});
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		Logger.logInfo(KTag, "show(manager, tag) called");
		Fragment wExistingFrg = manager.findFragmentByTag(tag);
		if (wExistingFrg != null) return;
		super.show(manager, tag);
	}
	
	protected void configureLayoutSize(final LinearLayout aLayout) {
		if (aLayout != null) {
			aLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							// isAdded guards against a fragment detached before layout; the
							// listener removes itself so the resize runs once per call.
							if (isAdded())
								onConfigurationChanged(getResources().getConfiguration());
							aLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
					);
		}
	}
	
	@Override
	public void onDestroy() {
        mLlLayoutContainer = null;
		mClickHandler = null;
		mListener = null;
		mPlatform = null;
		mLoadingDialog = null;
		mView = null;
		super.onDestroy();
	}
	
	public SupportedPlatforms.Platform getPlatform() {
		return mPlatform;
	}

	/**
	 * Single dismissal callback, called from onDismiss and by subclasses such as the account
	 * list's back button.
	 */
	public static interface MGDialogFragmentListener {

		public void onDismiss();

	}

}
