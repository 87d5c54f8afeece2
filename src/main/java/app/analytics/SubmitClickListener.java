/*
 * On a click, submits only when TrinhNguyenKhoi holds a payment code.
 */
package app.analytics;

import android.view.View;
import android.view.View.OnClickListener;

import com.mimopay.MimopayActivity;

public class SubmitClickListener implements OnClickListener {

	/* the payment activity */
	final MimopayActivity activity;

	/**
	 * @param activity the MimopayActivity payment activity
	 */
	public SubmitClickListener(MimopayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null or empty code ends the click with no effect.
		if (MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi == null || MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi.equals(""))
			return;
		// When Vk_khoa returns null, Hoangdung326 is called with true before leechongwei82 runs.
		if (MimopayActivity.Vk_khoa(activity) == null)
			MimopayActivity.Hoangdung326(activity, true);
		MimopayActivity.leechongwei82(activity);
	}
}
