/*
 * Shows a grid of top-up denominations with a back button inside a dialog. newInstance stores the
 * layout id in the arguments under the base class key. The caller then supplies the grid adapter
 * and item click handler through the setters. onCreateView attaches whatever the fragment holds at
 * that moment, so both setters must run before the view is created. The back button forwards to
 * the inherited listener, and the dialog height is capped at the screen height.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.ui.adapter.TopupDenominationAdapter;

import app.analytics.DeviceInfo;
import app.analytics.Logger;

public class TopupDenominationDialogFragment extends BaseDialogFragment{
	public static final String KTag = "TopupDenominationDialogFragment";

	/**
	 * Resource ids are looked up by name once, when the class loads, and shared by every instance.
	 */
	private static final int mTopupDenominationLayoutId = ViewUtil.getLayoutId("popup_topup_denomination");
	private static final int mGvNominalId = ViewUtil.getId("gvNominal");
	private static final int mBtnDenominationBackId = ViewUtil.getId("btnBack");

	private TopupDenominationAdapter mAdapter;

	private GridView mGvDenomination;
	private Button mBtnDenominationBack;
	private AdapterView.OnItemClickListener mItemClickHandler;

	/**
	 * Method to generate new instance of this dialog fragment
	 *
	 * @return TopupDenominationDialogFragment instance.
	 */
	public static TopupDenominationDialogFragment newInstance() {
		TopupDenominationDialogFragment frag = new TopupDenominationDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BaseDialogFragment.mLayoutResourceKey, mTopupDenominationLayoutId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log(KTag, "onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);

		// The base call runs first because these lookups read the inherited mView it prepares.
		mGvDenomination = (GridView) mView.findViewById(mGvNominalId);
		mBtnDenominationBack = (Button) mView.findViewById(mBtnDenominationBackId);

		// A null adapter or handler is passed through as is; a setter called after this point only
		// updates the field and never reaches the grid.
		mGvDenomination.setAdapter(mAdapter);
		mGvDenomination.setOnItemClickListener(mItemClickHandler);

		// Back only calls the inherited listener's onDismiss; this handler never calls dismiss
		// itself.
		mBtnDenominationBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onDismiss();
			}
		});
		return mView;
	}

	@Override
	public void onDestroy() {
		// Clearing these references keeps the destroyed fragment from holding the adapter, handler
		// or views.
		mGvDenomination = null;
		mBtnDenominationBack = null;
		mAdapter = null;
		mItemClickHandler = null;
		super.onDestroy();
	}

	/**
	 * Set gridview denomination adapter
	 *
	 * @param adapter
	 */
	public void setGvDenominationAdapter(TopupDenominationAdapter adapter) {
		this.mAdapter = adapter;
	}

	/**
	 * Set gridview denomination itemclicklistener
	 *
	 * @param handler
	 */
	public void setGvDenominationItemClickListener(AdapterView.OnItemClickListener handler) {
		this.mItemClickHandler = handler;
	}

	/**
	 * Method to display this fragment as dialog.
	 *
	 * @param fragmentManager FragmentManager instance to manage this fragment.
	 */
	public void showDialog(FragmentManager fragmentManager) {
		show(fragmentManager, KTag);
	}

	@Override
	protected int adjustHeightSize(int height) {
		// The height is kept when the screen height in pixels is at least that large, otherwise
		// the height becomes WRAP_CONTENT; with a screen height of 1920, a requested 1200 stays
		// 1200, while 2000 becomes WRAP_CONTENT.
		if (DeviceInfo.getScreenSize(getActivity()).y >= height)
			return height;
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
