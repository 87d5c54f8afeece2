/*
 * When a radio button is checked, picks the matching payment code from the JSON array stored for
 * the active channel and puts it in TrinhNguyenKhoi. It then enables the confirm button and
 * un-dims it.
 */
package app.analytics;

import android.os.Build;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.mimopay.MimopayActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentChannelCheckedListener implements OnCheckedChangeListener {

	/* The payment activity */
	final MimopayActivity activity;
	/* Payment confirm button */
	final Button button;

	/**
	 * @param activity the MimopayActivity main activity
	 * @param button   confirm button
	 */
	public PaymentChannelCheckedListener(MimopayActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		JSONArray codes;
		try {
			// The tannb456817 entry at index leechongwei82 is parsed as JSON array text.
			codes = new JSONArray(MimopayActivity.Huyhung1985206(activity).tannb456817.get(
			MimopayActivity.Huyhung1985206(activity).leechongwei82)
			);
			// Radio ids are offset by 100, so id 102 selects array element 2.
			int index = id - 100;
			MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi = codes.getString(index);
		} catch (JSONException e) {
		}
		// If parsing or the index lookup fails, the JSONException is swallowed, TrinhNguyenKhoi
		// keeps its earlier value, and the button below is still enabled.
		MimopayActivity.Thanhhoai387(activity, "cid: " + Integer.toString(id) + " mCore.mHttppostCode: " + MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi + " mCore.mAlsActiveIdx: " + Integer.toString(MimopayActivity.Huyhung1985206(activity).leechongwei82));
		MimopayActivity.Thanhhoai387(activity, button, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			button.setAlpha(1.0f);
	}

}
