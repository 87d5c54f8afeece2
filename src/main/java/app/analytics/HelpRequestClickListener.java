/*
 * On a click, starts a help request and shows a spinner until HelpRequestPoller, posted 2000 ms
 * later, finds a result. The click does nothing while mangxa81 returns a handler. Otherwise a new
 * Handler is passed to Thanhhoai387 and then used to post the poller, and the help icon stays
 * disabled and dimmed until the poller re-enables it on error.
 */
package app.analytics;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimopay.MimopayActivity;

public class HelpRequestClickListener implements OnClickListener {

	final MimopayActivity activity;
	final TextView helpText;
	final ProgressBar progressBar;
	final ImageView helpIcon;

	public HelpRequestClickListener(MimopayActivity activity, TextView helpText, ProgressBar progressBar, ImageView helpIcon) {
		this.activity = activity;
		this.helpText = helpText;
		this.progressBar = progressBar;
		this.helpIcon = helpIcon;
	}

	@Override
	public void onClick(View view) {
		if (MimopayActivity.mangxa81(activity) != null) {
			return;
		}
		/* request the help */
		MimopayActivity.Thanhhoai387(activity, new Handler());
		// Passes the entry of the core's Huyhung1985206 at index leechongwei82 to Hoangdung326.
		MimopayActivity.Huyhung1985206(activity).Hoangdung326(MimopayActivity.Huyhung1985206(activity).Huyhung1985206.get(MimopayActivity.Huyhung1985206(activity).leechongwei82));
        /* hide the text and start the progress bar */
		helpText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		MimopayActivity.mangxa81(activity).postDelayed(new HelpRequestPoller(this), 2000); /* wait for the answer */
        /* update the buttons */
		helpIcon.setEnabled(false);
		// setAlpha exists only from API 11 (Honeycomb), so older devices get the disabled state
		// without dimming.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			helpIcon.setAlpha(0.5f);
	}
}
