package app.analytics;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mimopay.MimopayActivity;

/**
 * Listener of the phone-number confirm button.
 */

public class PhoneNumberConfirmListener implements OnClickListener {

	/* the payment activity */
	final MimopayActivity activity;
	/* checkbox whose inverse is passed to the activity */
	final CheckBox checkBox;
	/* phone input field */
	final EditText phoneInput;

	/**
	 * @param activity   the MimopayActivity main activity
	 * @param checkBox   the form's checkbox
	 * @param phoneInput phone input field
	 */
	public PhoneNumberConfirmListener(MimopayActivity activity, CheckBox checkBox, EditText phoneInput) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.phoneInput = phoneInput;
	}

	/**
	 * Called when the phone-number confirm button is clicked.
	 *
	 * @param view the clicked View
	 */
	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden first; HIDE_NOT_ALWAYS leaves it open only if it was forced open.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The activity receives the inverse of the checkbox, so checked passes false.
		MimopayActivity.Hoangdung326(activity, !checkBox.isChecked());
		// The number is stored as typed, with no trimming, before khanhphuong456vn runs so that
		// call sees it.
		MimopayActivity.Huyhung1985206(activity).Vutientuyenquang225 = phoneInput.getText().toString();
		MimopayActivity.Thanhhoai387(activity, "mHttppostPhoneNumber: " + MimopayActivity.Huyhung1985206(activity).Vutientuyenquang225);
		MimopayActivity.Huyhung1985206(activity).khanhphuong456vn();
		// Only for channel xl_airtime, and only when TrinhNguyenKhoi(activity) is false, does
		// Thanhhoai387(60) follow.
		if (!MimopayActivity.TrinhNguyenKhoi(activity) && (PaymentParams.channel.equals("xl_airtime"))) {
			/* extra step for the XL Airtime channel */
			MimopayActivity.Huyhung1985206(activity).Thanhhoai387(60);
		}
	}

}
