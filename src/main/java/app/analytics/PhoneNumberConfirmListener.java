package app.analytics;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mimopay.MimopayActivity;

/**
 * Слушатель кнопки подтверждения номера телефона.
 */

public class PhoneNumberConfirmListener implements OnClickListener {

	/* активность оплаты */
	final MimopayActivity activity;
	/* чекбокс, обратное значение которого передаётся в активность */
	final CheckBox checkBox;
	/* поле ввода телефона */
	final EditText phoneInput;

	/**
	 * @param activity   основная активность MimopayActivity
	 * @param checkBox   чекбокс формы
	 * @param phoneInput поле ввода телефона
	 */
	public PhoneNumberConfirmListener(MimopayActivity activity, CheckBox checkBox, EditText phoneInput) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.phoneInput = phoneInput;
	}

	/**
	 * Вызывается при нажатии на кнопку подтверждения номера телефона.
	 *
	 * @param view - View, по которой произведён клик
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
			/* отдельная обработка канала XL Airtime */
			MimopayActivity.Huyhung1985206(activity).Thanhhoai387(60);
		}
	}

}
