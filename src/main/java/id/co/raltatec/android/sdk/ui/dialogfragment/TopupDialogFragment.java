/*
 * Shows a top-up purchase dialog in one of two modes: a confirmation with the price, or a success
 * notice. newInstance puts the layout id, denomination and member into the arguments, but it sets
 * the mode directly on a field. onCreate marks the instance as retained and reads the two
 * Parcelables back. onCreateView binds every view, fills the pack texts, then hides or restyles
 * views according to the mode. Top-up and buy clicks go to the inherited mClickHandler, and cancel
 * goes to the inherited listener. The button getters return null before onCreateView and after
 * onDestroy.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.STopUpDenomination;

import java.util.Locale;

import app.analytics.Logger;

public class TopupDialogFragment extends BaseDialogFragment {
	public static final String KTag = "TopupDialogFragment";

	/**
	 * Argument keys for the denomination and the member; they must match between newInstance and
	 * onCreate.
	 */
	private static final String mItemKey = "id.co.raltatec.android.sdk.ui.dialogfragment.item";
	private static final String mMemberKey = "id.co.raltatec.android.sdk.ui.dialogfragment.member";
	private static final int mTopupDialogLayout = ViewUtil.getLayoutId("popup_raltatec_topup_dialog");

	/**
	 * Instance fields, so each fragment resolves these ids by name when it is constructed.
	 */
	private final int mTxtTopupDialogTitleId = ViewUtil.getId("txtTopupDialogTitle");
	private final int mTxtTopupDialogPackNameId = ViewUtil.getId("txtTopupDialogPackName");
	private final int mTxtTopupDialogPackDescId = ViewUtil.getId("txtTopupDialogPackDesc");
	private final int mTxtTopupDialogPriceId = ViewUtil.getId("txtTopupDialogPrice");
	private final int mTxtTopupDialogWalletPointId = ViewUtil.getId("txtTopupDialogWalletPoint");
	private final int mBtnTopupDialogTopupWalletId = ViewUtil.getId("btnTopupWallet");
	private final int mBtnTopupDialogBuyNowId = ViewUtil.getId("btnBuyNow");
	private final int mBtnTopupDialogCancelId = ViewUtil.getId("btnCancel");
	private final int mllTopupDialogPriceId = ViewUtil.getId("llTopupDialogPrice");
	private final int mllTopupDialogWalletPointId = ViewUtil.getId("llTopupDialogWallet");
	private final int mViewSeparator1Id = ViewUtil.getId("viewSeparator1");
	private final int mViewSeparator2Id = ViewUtil.getId("viewSeparator2");
	private final int mBgBtnGreenId = ViewUtil.getDrawableId("bg_button_green");

	private TopupDialogEnum mTopupEnum;
	private LinearLayout llTopupDialogPrice, llTopupDialogWallet;
	private View viewSeparator1, viewSeparator2;

	private TextView txtTopupDialogTitle, txtTopupDialogPackName, txtTopupDialogPackDesc,
			txtTopupDialogPrice, txtTopupDialogWalletPoint;

	private Button btnTopupWallet, btnBuyNow, btnCancel;
	private STopUpDenomination mItem;
	private SMember mMember;

	/**
	 * Method to generate new instance of this dialog fragment
	 *
	 * @return TopupDialogFragment instance.
	 */
	public static TopupDialogFragment newInstance(TopupDialogEnum topupEnum,
												  STopUpDenomination item, SMember member) {
		TopupDialogFragment frag = new TopupDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BaseDialogFragment.mLayoutResourceKey, mTopupDialogLayout);
		args.putParcelable(mItemKey, item);
		args.putParcelable(mMemberKey, member);
		frag.setArguments(args);
		// The mode is not in the arguments; it stays with this instance, which onCreate marks as
		// retained across configuration changes.
		frag.mTopupEnum = topupEnum;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(KTag, "onCreate");
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, including mTopupEnum, when the activity is
		// recreated.
		setRetainInstance(true);
		Bundle args = getArguments();
		// With no arguments, mItem stays null and onCreateView throws when it reads the item text,
		// so newInstance is the required entry point.
		if (args != null) {
			mItem = args.getParcelable(mItemKey);
			mMember = args.getParcelable(mMemberKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log(KTag, "onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);

		llTopupDialogPrice = (LinearLayout) mView.findViewById(mllTopupDialogPriceId);
		llTopupDialogWallet = (LinearLayout) mView.findViewById(mllTopupDialogWalletPointId);
		viewSeparator1 = mView.findViewById(mViewSeparator1Id);
		viewSeparator2 = mView.findViewById(mViewSeparator2Id);
		txtTopupDialogTitle = (TextView) mView.findViewById(mTxtTopupDialogTitleId);
		txtTopupDialogPackName = (TextView) mView.findViewById(mTxtTopupDialogPackNameId);
		txtTopupDialogPackDesc = (TextView) mView.findViewById(mTxtTopupDialogPackDescId);
		txtTopupDialogPrice = (TextView) mView.findViewById(mTxtTopupDialogPriceId);
		txtTopupDialogWalletPoint = (TextView) mView.findViewById(mTxtTopupDialogWalletPointId);
		btnTopupWallet = (Button) mView.findViewById(mBtnTopupDialogTopupWalletId);
		btnBuyNow = (Button) mView.findViewById(mBtnTopupDialogBuyNowId);
		btnCancel = (Button) mView.findViewById(mBtnTopupDialogCancelId);

		// Both the name and the description views show the item text.
		txtTopupDialogPackName.setText(mItem.getItem());
		txtTopupDialogPackDesc.setText(mItem.getItem());

		// Top-up and buy share one inherited handler, which can tell them apart through the
		// getters below.
		btnTopupWallet.setOnClickListener(mClickHandler);
		btnBuyNow.setOnClickListener(mClickHandler);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onDismiss();
			}
		});

		// The locale of the current configuration formats the price, so the same denomination can
		// read differently on devices with different locales.
		Locale locale = getActivity().getResources().getConfiguration().locale;
		// Confirmation mode shows the price row and buy button, and hides the wallet row, its
		// separator and the top-up button.
		if (mTopupEnum == TopupDialogEnum.ConfirmationPurchaseGW) {
			Logger.log(KTag, "  - ConfirmationPurchaseGW");
			txtTopupDialogPrice.setText(mItem.toDenominationString(locale));
			viewSeparator2.setVisibility(View.GONE);
			llTopupDialogWallet.setVisibility(View.GONE);
			btnTopupWallet.setVisibility(View.GONE);
		} else if (mTopupEnum == TopupDialogEnum.PurchaseSuccess) {
			Logger.log(KTag, "Open Topup Checkout Dialog - PurchaseSuccess");
			txtTopupDialogTitle.setText(getString(SdkUtils.lblPurchaseSuccess));
			btnCancel.setText(getString(SdkUtils.lblClose));
			btnCancel.setBackgroundDrawable(getResources().getDrawable(mBgBtnGreenId));

			viewSeparator1.setVisibility(View.GONE);
			llTopupDialogPrice.setVisibility(View.GONE);
			viewSeparator2.setVisibility(View.GONE);
			llTopupDialogWallet.setVisibility(View.GONE);
			btnTopupWallet.setVisibility(View.GONE);
			btnBuyNow.setVisibility(View.GONE);
			// This replaces the onDismiss handler set above, so close goes to the shared
			// mClickHandler instead.
			btnCancel.setOnClickListener(mClickHandler);
		}

		return mView;
	}

	@Override
	public void onDestroy() {
		llTopupDialogPrice = null;
		llTopupDialogWallet = null;
		viewSeparator1 = null;
		viewSeparator2 = null;
		txtTopupDialogTitle = null;
		txtTopupDialogPackName = null;
		txtTopupDialogPackDesc = null;
		txtTopupDialogPrice = null;
		txtTopupDialogWalletPoint = null;
		btnTopupWallet = null;
		btnBuyNow = null;
		btnCancel = null;
		// The item and member are dropped along with the views; a later onCreateView on this
		// instance would have no item to show.
		mItem = null;
		mMember = null;
		super.onDestroy();
	}

	/**
	 * Method to display this fragment as dialog.
	 *
	 * @param fragmentManager FragmentManager instance to manage this fragment.
	 */
	public void showDialog(FragmentManager fragmentManager) {
		show(fragmentManager, KTag);
	}

	/**
	 * (Topup dialog) Get Topup Button instance
	 *
	 * @return btnTopupWallet
	 */
	public Button getBtnTopupWallet() {
		return btnTopupWallet;
	}

	/**
	 * (Topup dialog) Get Buy Button instance
	 *
	 * @return btnBuyNow
	 */
	public Button getBtnBuyNow() {
		return btnBuyNow;
	}

	/**
	 * (Topup dialog) Get Cancel Button instance
	 *
	 * @return btnCancel
	 */
	public Button getBtnCancel() {
		return btnCancel;
	}

	/**
	 * Picks which views onCreateView hides, as described in its two branches.
	 */
	public static enum TopupDialogEnum {
		ConfirmationPurchaseGW, PurchaseSuccess
	}
}
