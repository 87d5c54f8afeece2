package app.analytics;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mimopay.MimopayActivity;

/**
 * Listener of the entered-code confirm button.
 */

public class InputConfirmListener implements OnClickListener {

	/* the payment activity */
	final MimopayActivity activity;
	/* code input field */
	final EditText text;

	/**
	 * @param activity the MimopayActivity main activity
	 * @param text     input field
	 */
	public InputConfirmListener(MimopayActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	/**
	 * Called when the entered-code confirm button is clicked.
	 *
	 * @param view the clicked View
	 */
	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open. It is hidden before the
		// code is sent.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The typed code goes into TrinhNguyenKhoi before khanhphuong456vn runs, so that call sees
		// it. An empty field is stored as an empty string.
		MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi = text.getText().toString();
		MimopayActivity.Huyhung1985206(activity).khanhphuong456vn();
	}

}
