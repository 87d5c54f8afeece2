package id.co.raltatec.android.sdk.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SGameServer;

/**
 * One clickable row for a game server. The server itself is stored as the view's tag.
 */
public class ServerItemView extends FrameLayout {

	public ServerItemView(final Context context, final SGameServer serverItem, View.OnClickListener clickHandler) {
		super(context);

		// Resources are looked up by name at runtime through ViewUtil, not through generated R
		// constants.
		final int mItemServerLayoutId = ViewUtil.getLayoutId("item_server");
		final int mTxtServerNumberId = ViewUtil.getId("txtServerNumber");
		final int mTxtServerId = ViewUtil.getId("txtServer");
		final int mImgStatusId = ViewUtil.getId("imgStatus");

		final int mIconActiveId = ViewUtil.getDrawableId("ic_server_on");
		final int mIconMaintenanceId = ViewUtil.getDrawableId("ic_server_off");
		// Inflated without attaching so the container can be added as the only child at the end.
		final LinearLayout containerServer =  (LinearLayout) LayoutInflater.from(context).inflate(mItemServerLayoutId, this, false);
		TextView txtServerNumber = (TextView) containerServer.findViewById(mTxtServerNumberId);
		TextView txtServer = (TextView) containerServer.findViewById(mTxtServerId);
		ImageView imgStatus = (ImageView) containerServer.findViewById(mImgStatusId);
		// The number is concatenated into a string because setText(int) would treat it as a string
		// resource id.
		txtServerNumber.setText("" + serverItem.getNumber());
		txtServer.setText(serverItem.getName() == null ? "" : serverItem.getName());

		// Servers under maintenance show the off icon and are disabled.
		if (! serverItem.isUnderMaintenance()) {
			imgStatus.setImageResource(mIconActiveId);
			setEnabled(true);
		}
		else {
			imgStatus.setImageResource(mIconMaintenanceId);
			setEnabled(false);
		}

		// Click handlers read the chosen SGameServer back through getTag().
		setTag(serverItem);
		setOnClickListener(clickHandler);
		addView(containerServer);

	}

}
