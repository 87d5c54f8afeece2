package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;

import app.analytics.Logger;

/**
 * Custom rating dialog fragment.
 */
public class RatingDialogFragment extends BaseDialogFragment {

    private final String KTag = "RatingDialogFragment";
    private static final String mRatingMessageKey = "id.co.raltatec.android.sdk.ui.dialogfragment.rating_message";
    /**
     * Layout resource handed to the base class under the layout_resource key;
     * RegistrationDialogFragment uses the same key for its own layout.
     */
    private static final int ratingBarDialogId = ViewUtil.getLayoutId("popup_raltatec_rating_bar");

    private final int buttonSubmitId = ViewUtil.getId("btnSubmit");
    private final int buttonCancelId = ViewUtil.getId("btnCancel");
    private final int ratingBarId = ViewUtil.getId("ratingBar");
    private final int labelStatusId = ViewUtil.getId("txtLabel");

	private RatingDialogFragmentListener mOnClickListener;
    private String mMessage;

    public static abstract class RatingDialogFragmentListener {
        public abstract void onSubmit(float rating);
        public abstract void onCancel();
    }

    public static RatingDialogFragment newInstance(String message) {
        RatingDialogFragment fragment = new RatingDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(BaseDialogFragment.mLayoutResourceKey, ratingBarDialogId);
        bundle.putString(mRatingMessageKey, message);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.log(KTag, "onCreate");
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its message and listener, across configuration changes instead
        // of rebuilding it from arguments.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessage = bundle.getString(mRatingMessageKey);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final Button btnSubmit = (Button)mView.findViewById(buttonSubmitId);
        final Button btnCancel = (Button)mView.findViewById(buttonCancelId);
        final RatingBar ratingBar = (RatingBar)mView.findViewById(ratingBarId);
		// Starting at zero keeps Submit inert until the user picks at least one star.
		ratingBar.setRating(0);

        // Changing color
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Assumes a LayerDrawable of at least three layers: 2 is the filled stars, 1 the secondary
        // progress, 0 the empty background.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#26ce61"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.parseColor("#BDC3C7"), PorterDuff.Mode.SRC_ATOP);

        TextView txtLabel = (TextView) mView.findViewById(labelStatusId);
        txtLabel.setText(mMessage);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener or a zero rating the tap does nothing and the dialog stays
                // open.
                if(mOnClickListener != null && ratingBar.getRating() > 0) {
                	dismiss();
                	mOnClickListener.onSubmit(ratingBar.getRating());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Dismisses even without a listener; dismiss() does not go through onCancel, so
            	// onCancel fires once here.
            	dismiss();
            	if(mOnClickListener != null) {
            		mOnClickListener.onCancel();
            	}
            }
        });

        return mView;
    }

    @Override
    public void onDestroyView() {
    	Logger.log(KTag, "onDestroyView");
    	// On a retained dialog, clearing the dismiss message stops teardown during rotation from
    	// dismissing it.
    	if (getDialog() != null && getRetainInstance()) {
    		getDialog().setDismissMessage(null);
    	}
      	super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops the caller's listener so this instance no longer holds it.
        mOnClickListener = null;
        super.onDestroy();
    }

	@Override
    public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mOnClickListener != null) {
			mOnClickListener.onCancel();
		}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, KTag);
    }

    public void setRatingDialogFragmentListener(RatingDialogFragmentListener listener) {
        mOnClickListener = listener;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
