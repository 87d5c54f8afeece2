package app.analytics;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;

import com.mimopay.MimopayActivity;

/**
 * TextWatcher that enables the confirm button when exactly 16 characters are entered.
 */
public class CardNumberWatcher implements TextWatcher {

	/* The main activity */
	final MimopayActivity activity;
	/* confirm button */
	final Button button;
	/* status icon */
	final ImageView icon;

	/**
	 * @param activity the MimopayActivity main activity
	 * @param button   confirm button
	 * @param icon     status icon
	 */
	public CardNumberWatcher(MimopayActivity activity, Button button, ImageView icon) {
		this.activity = activity;
		this.button = button;
		this.icon = icon;
	}

	/**
	 * Only the text after each change matters, so the two other callbacks do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		return;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		return;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only exactly 16 characters enable the button and show the online icon; 15 or 17 both
		// disable it. setAlpha needs API 11, so older devices show only the enabled state and
		// icon.
		if (s.length() == 16) {
			MimopayActivity.Thanhhoai387(activity, true);
			MimopayActivity.Thanhhoai387(activity, button, true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				button.setAlpha(1.0f);
			icon.setImageResource(android.R.drawable.presence_online);
		} else {
			MimopayActivity.Thanhhoai387(activity, false);
			MimopayActivity.Thanhhoai387(activity, button, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				button.setAlpha(0.5f);
			icon.setImageResource(android.R.drawable.presence_offline);
		}
	}

}
