/*
 * Polls menolasao every 2000 ms on the handler from mangxa81 until it is non-empty, then hides the
 * spinner and shows the help text.
 */
package app.analytics;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.mimopay.MimopayActivity;

class HelpRequestPoller implements Runnable {

	final HelpRequestClickListener owner;

	HelpRequestPoller(HelpRequestClickListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		MimopayActivity.Thanhhoai387(owner.activity, "msHelpOutput: " + MimopayActivity.Huyhung1985206(owner.activity).menolasao);
		// An empty string means there is no answer yet, so the runnable posts itself again.
		if (MimopayActivity.Huyhung1985206(owner.activity).menolasao.equals("")) {
			MimopayActivity.mangxa81(owner.activity).postDelayed(this, 2000);
		} else {
			owner.progressBar.setVisibility(View.GONE);
			// The value "error" shows a fixed message and re-enables the icon so another request
			// can start. Any other text is shown as the help, and the icon stays disabled.
			if (!MimopayActivity.Huyhung1985206(owner.activity).menolasao.equals("error")) {
				owner.helpText.setText(MimopayActivity.Huyhung1985206(owner.activity).menolasao);
			} else {
				owner.helpText.setText("Maaf, saat ini sedang tidak bisa menampilkan bantuan");
				owner.helpIcon.setEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					owner.helpIcon.setAlpha(1f);
			}
			owner.helpText.setVisibility(View.VISIBLE);
			// Passing a null Handler to Thanhhoai387 closes the cycle that the click opened with a
			// new Handler.
			MimopayActivity.Thanhhoai387(owner.activity, (Handler) null);
		}
	}
}
