/*
 * Builds one clickable row for a game server by inflating the item_server layout, filling in its
 * number and name, and choosing an on or off status icon. Servers under maintenance get the off
 * icon and a disabled view. The server object is stored as the view's tag, where the click handler
 * given to the constructor can read it back with getTag().
 */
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

public class ServerItemView extends FrameLayout {

	public ServerItemView(final Context context, final SGameServer serverItem, View.OnClickListener clickHandler) {
		super(context);

		final int itemServerLayoutId = ViewUtil.getLayoutId("item_server");
		final int txtServerNumberId = ViewUtil.getId("txtServerNumber");
		final int txtServerId = ViewUtil.getId("txtServer");
		final int imgStatusId = ViewUtil.getId("imgStatus");

		final int iconActiveId = ViewUtil.getDrawableId("ic_server_on");
		final int iconMaintenanceId = ViewUtil.getDrawableId("ic_server_off");
		// Inflated with attachToRoot false so this FrameLayout supplies the layout params, then
		// added by hand at the end of the constructor.
		final LinearLayout containerServer =  (LinearLayout) LayoutInflater.from(context).inflate(itemServerLayoutId, this, false);
		TextView txtServerNumber = (TextView) containerServer.findViewById(txtServerNumberId);
		TextView txtServer = (TextView) containerServer.findViewById(txtServerId);
		ImageView imgStatus = (ImageView) containerServer.findViewById(imgStatusId);
		// The empty-string concatenation turns the number into text; a null name is shown as an
		// empty string.
		txtServerNumber.setText("" + serverItem.getNumber());
		txtServer.setText(serverItem.getName() == null ? "" : serverItem.getName());

		if (! serverItem.isUnderMaintenance()) {
			imgStatus.setImageResource(iconActiveId);
			setEnabled(true);
		}
		else {
			imgStatus.setImageResource(iconMaintenanceId);
			// A disabled view does not fire its click listener on touch, so maintenance rows
			// cannot be picked.
			setEnabled(false);
		}

		setTag(serverItem);
		setOnClickListener(clickHandler);
		addView(containerServer);

	}

}
