/*
 * Shows a dialog that lets the user pick a payment channel, with one tile per supported channel.
 * newInstance puts the flags, SKU and description into the arguments, and onCreate reads them
 * back. The channel list and the selection listener are set through setters, and both must be in
 * place before the view is built and a tile is clicked. onCreateView chooses the row alignment and
 * builds each tile with createNewChannelButton. A click on a tile reports its channel to the
 * listener, and cancelling the dialog finishes the host activity.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SSupportedChannel;

import java.util.List;

import app.analytics.Logger;

public class PaymentChannelsDialogFragment extends BaseDialogFragment {
    /**
     * These ids are resolved by name once per class load, while the final instance fields below
     * are resolved once for each fragment.
     */
    private static final int mPopupPaymentLayoutId = ViewUtil.getLayoutId("popup_payment_channel");
    private static final int flSupportedChannelTemplateId = ViewUtil.getLayoutId("item_payment_channel");
    private static final int flBtnPaymentChannelId = ViewUtil.getId("btnPaymentChannel");
    private static final int dwWhiteBackgroundShape = ViewUtil.getDrawableId("bg_topup_menu_google_wallet");

    private static final String mDescriptionKey = "id.co.raltatec.android.sdk.ui.dialogfragment.description";
    private static final String mPaymentChannelsKey = "id.co.raltatec.android.sdk.ui.dialogfragment.payment_channels";
    private static final String mSkuKey = "id.co.raltatec.android.sdk.ui.dialogfragment.sku";

    public static final String KTag = "PaymentChannelsDialogFragment";

    private ImageView mImgPlatform;
    private int mPaymentChannels;
    private String mSku;
    private String mDescription;
    /**
     * The list is not part of the arguments, so it is lost if the fragment is recreated; it must
     * be set again before onCreateView runs.
     */
    private List<SSupportedChannel> mSupportedChannels;

    private final int flChannelImageTemplateId = ViewUtil.getId("imgPaymentChannel");
    private final int flChannelTextTemplateId = ViewUtil.getId("txtPaymentChannel");
    private final int llSupportedChannelId = ViewUtil.getId("llSupportedChannel");
    private final int mTxtTopupDescriptionId = ViewUtil.getId("txtTopupDescription");
    private final int mImgPlatformId = ViewUtil.getId("imgPlatform");

    private LinearLayout mLlSupportedChannel;
    private PaymentChannelsDialogFragmentListener mListener;

    public interface PaymentChannelsDialogFragmentListener {
        void onChannelSelected(SSupportedChannel channel);
    }

    public static PaymentChannelsDialogFragment newInstance(int flags, String sku, String description) {
        PaymentChannelsDialogFragment fragment = new PaymentChannelsDialogFragment();

        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.mLayoutResourceKey, mPopupPaymentLayoutId);
        args.putInt(mPaymentChannelsKey, flags);
        args.putString(mSkuKey, sku);
        args.putString(mDescriptionKey, description);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        if(bundle!=null) {
            mPaymentChannels=bundle.getInt(mPaymentChannelsKey);
            mSku=bundle.getString(mSkuKey);
            mDescription=bundle.getString(mDescriptionKey);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(KTag, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);

        TextView txtTopupDescription=(TextView)mView.findViewById(mTxtTopupDescriptionId);
        // An empty or null description hides the label entirely (GONE), so it takes no space in
        // the layout.
        if(mDescription !=null && !mDescription.isEmpty()){
            txtTopupDescription.setText(mDescription);
        }else{
            txtTopupDescription.setVisibility(View.GONE);
        }
        mImgPlatform=(ImageView)mView.findViewById(mImgPlatformId);
        mLlSupportedChannel=(LinearLayout)mView.findViewById(llSupportedChannelId);
        // The container is cleared first so that rebuilding the view does not add a second set of
        // tiles.
        mLlSupportedChannel.removeAllViews();

        // The cast requires the container's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)mLlSupportedChannel.getLayoutParams();
        // Three or more channels are left-aligned and one or two are centred; for example, two
        // channels get CENTER_HORIZONTAL.
        if(mSupportedChannels.size()>2){
            layoutParams.gravity= Gravity.LEFT;
        }else{
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        }
        mLlSupportedChannel.setLayoutParams(layoutParams);

        setGameLogo(mImgPlatform);

        for(SSupportedChannel channel : mSupportedChannels) {
            mLlSupportedChannel.addView(createNewChannelButton(channel));
        }

        return mView;
    }

    private FrameLayout createNewChannelButton(final SSupportedChannel channel) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The item is inflated with no parent, so its root layout attributes are not applied; the
        // button's size is set by hand below.
        FrameLayout channelItem = (FrameLayout) inflater.inflate(flSupportedChannelTemplateId, null);
        FrameLayout button = (FrameLayout) channelItem.findViewById(flBtnPaymentChannelId);

        // Every dp value below is converted to pixels as (int)(dp * density + 0.5f), which rounds
        // to the nearest pixel.
        float scale = getResources().getDisplayMetrics().density;

        ImageView imageView = (ImageView) channelItem.findViewById(flChannelImageTemplateId);

        Bitmap bitmap = null;
        // The icon file name is taken from the channel's URL, and the bitmap is read from that
        // file stored under the activity's context.
        if (channel.getIconUrl() != null) {
            String iconFileName = SdkUtils.getFileNameFromUrl(channel.getIconUrl());
            bitmap = SdkUtils.getImageBitmapFromFile(getActivity(), iconFileName);
        }

        // Use the cached channel icon if it could be loaded
        if (channel.getIconUrl() != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {// Load button resource for default channels
            // Here bitmap is always null, since this branch runs only when no cached icon was
            // loaded.
            if (channel.getType().equals("default")) {
                int googleImageId = getResources().getIdentifier("ic_google_long", "drawable", getActivity().getApplicationContext().getPackageName());

                //check resource
                if (googleImageId != 0) {
                    imageView.setImageDrawable(getResources().getDrawable(googleImageId));
                } else {// resource not found
                    // If the drawable is missing, setting the null bitmap clears the image.
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // Any channel that is not default uses a drawable named "ic_" plus the platform
                // key, and its label is shown only if that drawable exists.
                String imgName = "ic_" + ManifestData.getPlatform(getActivity()).getKey();
                int imageId = getResources().getIdentifier(imgName, "drawable", getActivity().getApplicationContext().getPackageName());

                Logger.log(KTag, "imgName: " + imgName + "\n"
                        + ", imageId: " + imageId);

                if (imageId != 0) {
                    imageView.setImageDrawable(getResources().getDrawable(imageId));

                    // Set margin for imageView
                    FrameLayout.LayoutParams currentParam = new FrameLayout.LayoutParams(imageView.getLayoutParams());
                    // The image gets a 9 dp bottom margin to make room for the label; at density
                    // 1.5 that is (int)(13.5 + 0.5) = 14 px.
                    currentParam.setMargins(0, 0, 0, (int) (9 * scale + 0.5f));
                    imageView.setLayoutParams(currentParam);

                    // Setup textView
                    TextView textView = (TextView) channelItem.findViewById(flChannelTextTemplateId);
                    textView.setText(channel.getLabel());
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }


        int marginLeft = (int) (5 * scale + 0.5f);
        int marginTop = (int) (5 * scale + 0.5f);
        int marginRight = (int) (5 * scale + 0.5f);
        int marginBottom = (int) (5 * scale + 0.5f);
        // At density 1.5 each 5 dp margin becomes (int)(7.5 + 0.5) = 8 px, and the 10 dp padding
        // becomes (int)(15 + 0.5) = 15 px.
        int padding = (int) (10 * scale + 0.5f);

        // Set margin for button
        FrameLayout.LayoutParams currentParam = new FrameLayout.LayoutParams(button.getLayoutParams());
        currentParam.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        // The copy keeps the margins just set; gravity and size are then replaced on that copy.
        currentParam = new FrameLayout.LayoutParams(currentParam);

        // The button is fixed at 75 by 125 dp; at density 1.5 that is 113 by 188 px.
        int newHeight = (int) (75 * scale + 0.5f);
        int newWidth = (int) (125 * scale + 0.5f);
        currentParam.gravity = Gravity.NO_GRAVITY;
        currentParam.height = newHeight;
        currentParam.width = newWidth;
        button.setLayoutParams(currentParam);

        // Set padding for button
        button.setPadding(padding, padding, padding, padding);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a click, because it is called without a null
                // check.
                mListener.onChannelSelected(channel);
            }
        });

        return channelItem;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, closes the whole host activity, and super.onCancel is
        // not called.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        mSupportedChannels=null;
        super.onDestroy();
    }

    public void setSupportedChannelList(List<SSupportedChannel> data) {
        mSupportedChannels=data;
    }

    public void setPaymentChannelsDialogFragmentListener(PaymentChannelsDialogFragmentListener listener) {
        mListener = listener;
    }

    public void showDialog(FragmentManager manager){
        show(manager, KTag);
    }
}
