/*
 * Shows a user account screen inside a navigation drawer. It inflates a layout whose view ids are
 * looked up by name, fills the labels from saved preferences, and sends each button click either
 * to an action on the SDK singleton or to a Google Play Games sign-in manager. The host must call
 * setUp after the view exists to attach the drawer, and this must happen before the view is
 * destroyed, because onDestroyView uses the drawer layout without a null check. Closing the drawer
 * finishes the host activity. Sign-in results come back through the SignInListener callbacks,
 * which switch the sign-in button's label, and that label is also what the click handler reads to
 * choose between signing in and signing out.
 */
package id.co.raltatec.android.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;

import app.analytics.Logger;
import app.analytics.SdkErrorCode;
import app.analytics.GamesSignInManager;
import app.analytics.SignInListener;

public class UserCenterFragment extends Fragment implements SignInListener {
	private final String KTag = "UserCenterFragment";

	/**
	 * These ids are resolved by resource name once, when the class loads, and onCreateView uses
	 * them for every view lookup.
	 */
	private static final int mFragmentUserCenterLayoutId = ViewUtil
			.getLayoutId("fragment_user_center");
	private static final int mImgProfilePictureId = ViewUtil.getId("imgProfile");
	private static final int mTxtWelcomeLabelId = ViewUtil.getId("txtWelcomeLabel");
	private static final int mTxtUsernameLabelId = ViewUtil.getId("txtUsernameValue");
	private static final int mImgVerifiedIconId = ViewUtil.getId("imgVerified");
	private static final int mTxtAccountHeaderId = ViewUtil.getId("txtAccountHeader");
	private static final int mBtnVerifyUserId = ViewUtil.getId("btnVerifyUserAccount");
	private static final int mllVerifyUserId = ViewUtil.getId("llVerifyUserAccount");
	private static final int mBtnDisplayUserProfileId = ViewUtil.getId("btnDisplayUserProfile");
	private static final int mBtnGPGSAchievementId = ViewUtil.getId("btnGPGSAchievement");
	private static final int mBtnSigninGooglePlayGamesId = ViewUtil
			.getId("btnSigninGooglePlayGames");
	private static final int mTxtSigninGooglePlayGamesId = ViewUtil
			.getId("txtSigninGooglePlayGames");
	private static final int mBtnContactUsId = ViewUtil.getId("btnContactUs");
	private static final int mBtnAboutId = ViewUtil.getId("btnAbout");
	private static final int mBtnTopupHistoryId = ViewUtil.getId("btnTopupHistory");

	/**
	 * These views are bound in onCreateView, and the click handler compares them by identity to
	 * decide which action to run.
	 */
	private RelativeLayout btnVerifyUser, btnDisplayUserProfile, btnContactUs, btnAbout,
			btnGPGSAchievement, btnSigninGooglePlayGames, btnTopupHistory;
	private LinearLayout mllVerifyUser;
	private TextView txtWelcomeLabel, txtUsernameLabel, txtAccountHeader,
			txtSigninGooglePlayGames;
	private ImageView imgProfilePicture, imgVerifiedIcon;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	private SharedPreferencesManager mSharedPref;
	/**
	 * This is only assigned in onCreateView when the manifest reports GPGS support, so it stays
	 * null otherwise.
	 */
	private GamesSignInManager mGamesSignInManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logDebug(KTag, "onCreate");
		super.onCreate(savedInstanceState);

		// A retained instance keeps fields such as the preferences and games managers across
		// configuration changes, while the view itself is rebuilt each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(mFragmentUserCenterLayoutId, container, false);
		mSharedPref = SharedPreferencesManager.getInstance(getActivity());

		imgProfilePicture = (ImageView) baseView.findViewById(mImgProfilePictureId);
		txtWelcomeLabel = (TextView) baseView.findViewById(mTxtWelcomeLabelId);
		txtUsernameLabel = (TextView) baseView.findViewById(mTxtUsernameLabelId);
		imgVerifiedIcon = (ImageView) baseView.findViewById(mImgVerifiedIconId);
		txtAccountHeader = (TextView) baseView.findViewById(mTxtAccountHeaderId);
		mllVerifyUser = (LinearLayout) baseView.findViewById(mllVerifyUserId);
		btnVerifyUser = (RelativeLayout) baseView.findViewById(mBtnVerifyUserId);
		btnDisplayUserProfile = (RelativeLayout) baseView.findViewById(mBtnDisplayUserProfileId);
		btnGPGSAchievement = (RelativeLayout) baseView.findViewById(mBtnGPGSAchievementId);
		btnSigninGooglePlayGames = (RelativeLayout) baseView
				.findViewById(mBtnSigninGooglePlayGamesId);
		txtSigninGooglePlayGames = (TextView) baseView.findViewById(mTxtSigninGooglePlayGamesId);
		btnContactUs = (RelativeLayout) baseView.findViewById(mBtnContactUsId);
		btnAbout = (RelativeLayout) baseView.findViewById(mBtnAboutId);
		btnTopupHistory = (RelativeLayout)baseView.findViewById(mBtnTopupHistoryId);

		// Here the welcome label gets the raw saved full name, and onActivityResult later rewrites
		// it through the lblWelcomeFullname format string.
		txtWelcomeLabel.setText(mSharedPref.loadLastFullname());
		// String.format fills the placeholder in the header resource with the display name of the
		// platform from the manifest.
		txtAccountHeader.setText(String.format(getString(SdkUtils.lblPlatformAccount),
				ManifestData.getPlatform(getActivity()).getName()));
		txtUsernameLabel.setText(String.format(getString(SdkUtils.lblWelcomeUsername),
				mSharedPref.loadLastUsername()));
		btnVerifyUser.setOnClickListener(mClickHandler);
		btnDisplayUserProfile.setOnClickListener(mClickHandler);
		btnContactUs.setOnClickListener(mClickHandler);
		btnGPGSAchievement.setOnClickListener(mClickHandler);
		btnSigninGooglePlayGames.setOnClickListener(mClickHandler);
		btnAbout.setOnClickListener(mClickHandler);
		btnTopupHistory.setOnClickListener(mClickHandler);

		// Auto sign-in is turned off so that sign-in starts only from the button. The button label
		// and the visibility of the achievements button reflect the signed-in state at the time
		// the view is created.
		if (ManifestData.isGpgsSupported(getActivity())) {
			mGamesSignInManager = GamesSignInManager.getInstance(getActivity(), this);
			mGamesSignInManager.setAutoSignIn(false);
			txtSigninGooglePlayGames
					.setText(mGamesSignInManager.isSignedIn() ? getString(SdkUtils.lblSignoutGPGS)
							: getString(SdkUtils.lblSigninGPGS));

			btnGPGSAchievement
					.setVisibility(mGamesSignInManager.isSignedIn() ? View.VISIBLE : View.GONE);
		}

		Bitmap userProfileImage;

		// The file name is taken from the saved profile image URL. The local file is used only if
		// the name is non-null, non-empty and exists on the device; otherwise the bundled sample
		// drawable is decoded.
		String pictureImageFullName = SdkUtils.getFileNameFromUrl(mSharedPref
				.loadLastProfileImageUrl());
		Logger.logDebug(KTag, "Picture name = " + pictureImageFullName);
		if (pictureImageFullName != null && pictureImageFullName.length() > 0
				&& SdkUtils.isFileExist(getActivity(), pictureImageFullName)) {
			userProfileImage = SdkUtils
					.getImageBitmapFromFile(getActivity(), pictureImageFullName);
		} else {
			Logger.logDebug(KTag, "User does not have profile picture. Using default image.");
			userProfileImage = BitmapFactory.decodeResource(getResources(),
					ViewUtil.getDrawableId("ic_profile_sample"));
		}

		// The corner radius is one eighth of the bitmap width, using integer division. For
		// example, a 200 px wide image gives a radius of 25, and an image narrower than 8 px gives
		// 0, which means square corners.
		int roundedPixel = userProfileImage.getWidth() / 8;
		Logger.logDebug(KTag, "roundedPixel = " + roundedPixel);
		imgProfilePicture.setImageBitmap(SdkUtils.getRoundedCornerBitmap(userProfileImage,
				roundedPixel));

		return baseView;
	}

	@Override
	public void onDestroyView() {
		Logger.logDebug(KTag, "onDestroyView() called");
		// This drops the drawer references and detaches the drawer's child views before the
		// superclass tears down the view.
		mFragmentContainerView = null;
		mDrawerLayout.removeAllViews();
		mDrawerLayout = null;
		super.onDestroyView();
	}

	/**
	 * Click handler for buttons
	 */
	View.OnClickListener mClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == btnVerifyUser) {
				Logger.logDebug(KTag, "btnVerifyUser");
				RaltatecAndroidSdk.getInstance(getActivity()).verifyGuestAccount();
			} else if (view == btnDisplayUserProfile) {
				RaltatecAndroidSdk.getInstance(getActivity()).displayUserProfile();
			} else if (view == btnContactUs) {
				RaltatecAndroidSdk.getInstance(getActivity()).displayContactSupport();
			} else if (view == btnAbout) {
				RaltatecAndroidSdk.getInstance(getActivity()).openAbout();
			} else if (view == btnTopupHistory) {
				RaltatecAndroidSdk.getInstance(getActivity()).displayTopupHistory();
			} else if (view == btnGPGSAchievement) {
				mGamesSignInManager.showAchievements();
			} else if (view == btnSigninGooglePlayGames) {
				// There is no separate signed-in flag, so the label text decides the action. If it
				// reads as the sign-in string, a loading dialog is shown and sign-in starts, and
				// onSignedIn hides that dialog later; any other text triggers sign-out.
				if (txtSigninGooglePlayGames.getText().equals(
						getActivity().getString(SdkUtils.lblSigninGPGS))) {
					SdkUtils.showLoadingDialog(getActivity(),
							getString(SdkUtils.lblConnectingToGPGS), true);
					mGamesSignInManager.signIn();
				} else {
					mGamesSignInManager.signOut();
				}
			}

		}
	};

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// This is the view that isDrawerOpen and closeDrawer pass to the drawer layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(SdkUtils.bgDrawerShadowId, GravityCompat.START);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		ViewUtil.getDrawableId("ic_icon_"
				+ ManifestData.getPlatform(getActivity()).getKey()), /*
																	 * nav drawer
																	 * icon to
																	 * replace
																	 * 'Up'
																	 * caret
																	 */
		SdkUtils.msgConnecting, /*
								 * "open drawer" description for accessibility
								 */
		SdkUtils.lblClose /*
						 * "close drawer" description for accessibility
						 */
		) {
			// Because closing the drawer finishes the activity, dismissing this drawer leaves the
			// whole screen. The isAdded guard returns early when the fragment is detached, so
			// getActivity is never used then.
			@Override
			public void onDrawerClosed(View drawerView) {
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
				getActivity().finish();// exit the host activity
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
			}
		};

		// This registers the toggle so that the onDrawerOpened and onDrawerClosed overrides above
		// receive drawer events.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public void onResume() {
		Logger.logDebug(KTag, "onResume() called");
		// Because this runs on every resume, the layout refreshes after returning from guest
		// verification. A temporary guest sees the verify section, while the verified icon and
		// top-up history stay hidden; a full account gets the opposite.
		if (mSharedPref.loadIsTemporaryGuest()) {
			mllVerifyUser.setVisibility(View.VISIBLE);
			imgVerifiedIcon.setVisibility(View.GONE);
			btnTopupHistory.setVisibility(View.GONE);

		} else {
			mllVerifyUser.setVisibility(View.GONE);
			imgVerifiedIcon.setVisibility(View.VISIBLE);
			btnTopupHistory.setVisibility(View.VISIBLE);
		}
		// mGamesSignInManager is only assigned when GPGS is supported; hiding both GPGS buttons
		// otherwise keeps the click handler from reaching it.
		if (!ManifestData.isGpgsSupported(getActivity())) {
			btnGPGSAchievement.setVisibility(View.GONE);
			btnSigninGooglePlayGames.setVisibility(View.GONE);
		} else {
			// On a GPGS-capable device, the achievements button is made visible on every resume
			// whatever the sign-in state, which replaces the isSignedIn-based visibility set in
			// onCreateView.
			btnGPGSAchievement.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	public boolean isDrawerOpen() {
		// This returns false until setUp has supplied a drawer layout, and again after
		// onDestroyView clears it.
		return (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView));
	}

	public void closeDrawer() {
		Logger.logDebug(KTag, "closeDrawer()");
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	public void openDrawer() {
		Logger.logDebug(KTag, "openDrawer()");
		if (mDrawerLayout != null) {
			// This opens by START gravity, while closeDrawer closes by the stored container view.
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug(KTag, "onActivityResultt()");
		// Request code 5 is handled as the return from guest verification, and only RESULT_OK
		// refreshes the welcome label. Every other code is forwarded to the games sign-in manager,
		// which exists only when GPGS is supported, and then to the superclass.
		if (requestCode == 5) {
			Logger.logDebug(KTag, "Coming from verifyGuestAccount()");
			if (resultCode == Activity.RESULT_OK) {
				txtWelcomeLabel.setText(String.format(getString(SdkUtils.lblWelcomeFullname),
						mSharedPref.loadLastFullname()));
			}

		} else {
			mGamesSignInManager.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSignedIn(SdkErrorCode errorCode, int connResultStatusCode,
			String errorMessage) {
		Logger.logDebug(KTag, "onSignedIn()");
		SdkUtils.hideLoadingDialog(getActivity());
		// On success, the label switches to the sign-out text, which flips what the next click
		// does. On failure, the label stays as sign-in and the error message is shown as a toast.
		if (errorCode == SdkErrorCode.KErrNone) {
			Logger.logDebug(KTag, "success sign in()");
			txtSigninGooglePlayGames.setText(getString(SdkUtils.lblSignoutGPGS));
		} else {
			Logger.logDebug(KTag, "failed sign in()");
			SdkUtils.showBelowToast(getActivity(), errorMessage);
		}
	}

	@Override
	public void onSignedOut(SdkErrorCode errorCode) {
		Logger.logDebug(KTag, "onSignedOut()");
		// The label is reset to the sign-in text whatever the error code is.
		txtSigninGooglePlayGames.setText(getString(SdkUtils.lblSigninGPGS));
	}

}
