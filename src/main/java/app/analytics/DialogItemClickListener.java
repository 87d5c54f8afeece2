/*
 * Handles a tap on a list item in a DialogController's dialog. The params' onClickListener first
 * gets the dialog and the tapped position, and then the dialog is dismissed unless stayOpen is
 * set.
 */
package app.analytics;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DialogController.Params holder;

	final DialogController owner;

	DialogItemClickListener( final DialogController.Params params, final DialogController controller ) {
		this.holder = params;
		owner = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		holder.onClickListener.onClick( owner.dialog, position);

		if (!holder.stayOpen) {
			owner.dialog.dismiss();
		}
	}
}
