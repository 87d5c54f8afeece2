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
 * Click listener of the help button.
 */

public class HelpButtonClickListener implements OnClickListener {

	/* The main activity */
	final MimopayActivity activity;
	/* field the help text is written to */
	final TextView helpText;
	/* ProgressBar shown while the help is fetched */
	final ProgressBar progressBar;
	/* Help icon */
	final ImageView helpIcon;

	/**
	 * @param activity    the MimopayActivity main activity
	 * @param helpText    TextView of the help field
	 * @param progressBar ProgressBar shown while the help is fetched
	 * @param helpIcon    Help icon
	 */
	public HelpButtonClickListener(MimopayActivity activity, TextView helpText, ProgressBar progressBar, ImageView helpIcon) {
		this.activity = activity;
		this.helpText = helpText;
		this.progressBar = progressBar;
		this.helpIcon = helpIcon;
	}

	/**
	 * Called when the help button is clicked.
	 *
	 * @param view the clicked View
	 */
	@Override
	public void onClick(View view) {
		// A non-null handler from mangxa81 means a poll is still pending, so repeated clicks never
		// start a second request.
		if (MimopayActivity.mangxa81(activity) != null) {
			return;
		}
		/* request the help */
		MimopayActivity.Thanhhoai387(activity, new Handler());
		MimopayActivity.Huyhung1985206(activity).Hoangdung326(
				MimopayActivity.Huyhung1985206(activity).Huyhung1985206.get(MimopayActivity.Huyhung1985206(activity).leechongwei82));
        /* hide the text and start the progress bar */
		helpText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// new Handler() binds to the thread handling the click, so the poller may touch views. The
		// handler is read back here, so it must be set first.
		MimopayActivity.mangxa81(activity).postDelayed(new HelpStatusPollerTask(this), 2000); /* wait for the answer */
        /* update the buttons */
		helpIcon.setEnabled(false);
		// The icon stays disabled until the poller sees "error". Below API 11 only the disabled
		// state marks it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			helpIcon.setAlpha(0.5f);
	}
}
