/*
 * Runnable tied to a HelpButtonClickListener. While menolasao is empty, it posts itself again on
 * mangxa81's handler every 2000 ms. Once menolasao is filled, it replaces the spinner with the
 * help text.
 */
package app.analytics;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.mimopay.MimopayActivity;

/**
 * Poller waiting for the help request to finish.
 */
class HelpStatusPoller implements Runnable {

	final HelpButtonClickListener owner;

	HelpStatusPoller(HelpButtonClickListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		MimopayActivity.Thanhhoai387(owner.activity, "msHelpOutput: " + MimopayActivity.Huyhung1985206(owner.activity).menolasao);
		// Empty text means the answer has not come yet, so the runnable checks again in 2000 ms.
		if (MimopayActivity.Huyhung1985206(owner.activity).menolasao.equals("")) {
			MimopayActivity.mangxa81(owner.activity).postDelayed(this, 2000);
		} else {
			owner.progressBar.setVisibility(View.GONE);
			// On "error", shows a fixed message and enables and un-dims the icon again. Any other
			// value becomes the help text.
			if (!MimopayActivity.Huyhung1985206(owner.activity).menolasao.equals("error")) {
				owner.helpText.setText(MimopayActivity.Huyhung1985206(owner.activity).menolasao);
			} else {
				owner.helpText.setText("Maaf, saat ini sedang tidak bisa menampilkan bantuan");
				owner.helpIcon.setEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					owner.helpIcon.setAlpha(1f);
			}
			owner.helpText.setVisibility(View.VISIBLE);
			// Ends polling by handing a null Handler to Thanhhoai387.
			MimopayActivity.Thanhhoai387(owner.activity, (Handler) null);
		}
	}
}
