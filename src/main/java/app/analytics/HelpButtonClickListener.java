package app.analytics;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimopay.MimopayActivity;

/**
 * Слушатель, добавляющий обработчик к кнопке помощи.
 */

public class HelpButtonClickListener implements OnClickListener {

	/* Экземпляр основной активности */
	final MimopayActivity activity;
	/* поле, в которое записывается текст помощи */
	final TextView helpText;
	/* ProgressBar для отображения во время получения информации */
	final ProgressBar progressBar;
	/* Иконка помощи */
	final ImageView helpIcon;

	/**
	 * @param activity    основная активность MimopayActivity
	 * @param helpText    TextView поля помощи
	 * @param progressBar ProgressBar для отображения во время получения информации
	 * @param helpIcon    Иконка помощи
	 */
	public HelpButtonClickListener(MimopayActivity activity, TextView helpText, ProgressBar progressBar, ImageView helpIcon) {
		this.activity = activity;
		this.helpText = helpText;
		this.progressBar = progressBar;
		this.helpIcon = helpIcon;
	}

	/**
	 * Вызывается при нажатии на кнопку помощи.
	 *
	 * @param view - View, по которой произведён клик
	 */
	@Override
	public void onClick(View view) {
		// A non-null handler from mangxa81 means a poll is still pending, so repeated clicks never
		// start a second request.
		if (MimopayActivity.mangxa81(activity) != null) {
			return;
		}
		/* выполним запрос помощи */
		MimopayActivity.Thanhhoai387(activity, new Handler());
		MimopayActivity.Huyhung1985206(activity).Hoangdung326(
				MimopayActivity.Huyhung1985206(activity).Huyhung1985206.get(MimopayActivity.Huyhung1985206(activity).leechongwei82));
        /* спрячем текст и запустим прогрессбар */
		helpText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// new Handler() binds to the thread handling the click, so the poller may touch views. The
		// handler is read back here, so it must be set first.
		MimopayActivity.mangxa81(activity).postDelayed(new HelpStatusPollerTask(this), 2000); /* ожидаем ответа */
        /* обновим отображение кнопок */
		helpIcon.setEnabled(false);
		// The icon stays disabled until the poller sees "error". Below API 11 only the disabled
		// state marks it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			helpIcon.setAlpha(0.5f);
	}
}
