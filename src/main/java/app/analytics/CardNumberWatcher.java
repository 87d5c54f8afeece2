package app.analytics;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;

import com.mimopay.MimopayActivity;

/**
 * Реализация TextWatcher, включающая кнопку подтверждения при вводе ровно 16 символов.
 */
public class CardNumberWatcher implements TextWatcher {

	/* Экземпляр основной активности */
	final MimopayActivity activity;
	/* кнопка подтверждения */
	final Button button;
	/* иконка статуса */
	final ImageView icon;

	/**
	 * @param activity основная активность MimopayActivity
	 * @param button   кнопка подтверждения
	 * @param icon     иконка статуса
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
