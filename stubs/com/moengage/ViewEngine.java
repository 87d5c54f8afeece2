// Stand-in for the MoEngage SDK's in-app view builder: the campaign's content as text with an optional close button.
package com.moengage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.models.InAppMessage;
import com.moengage.inapp.InAppManager;

import id.co.raltatec.android.sdk.resources.R;

public final class ViewEngine {

    private static ViewEngine instance;

    private ViewEngine() {
    }

    public static synchronized ViewEngine getInstance(Context context) {
        if (null == instance) instance = new ViewEngine();
        return instance;
    }

    /**
     * A click on the message tracks a click and closes it; the close button (cancelable only)
     * tracks a close. align_type "top"/"bottom" pins it to that edge, else it is centred.
     */
    public View createInApp(Activity activity, final InAppMessage message) {
        if (null == activity) return null;
        final MoEController controller = MoEHelper.getInstance(activity).getDelegate();
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        String align = message.getAlignType();
        int gravity = "top".equals(align) ? Gravity.TOP : "bottom".equals(align) ? Gravity.BOTTOM : Gravity.CENTER;
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        TextView text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setText(Html.fromHtml(null == message.content ? "" : message.content));
        root.addView(text);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.trackInAppClicked(message);
                controller.trackInAppPrimaryClick(message);
                InAppManager.getInstance().dismissInApp(root);
            }
        });
        if (message.rules.cancelable) {
            Button close = new Button(activity);
            close.setText(R.string.moe_inapp_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.trackInAppCloseButtonClicked(message.rules.campaignId);
                    InAppManager.getInstance().dismissInApp(root);
                }
            });
            root.addView(close);
        }
        return root;
    }
}
