/*
 * Text watcher for the phone field. After each edit, a length of 10 or more enables the confirm
 * button at full opacity and shows the online icon. Shorter text disables the button at half
 * opacity and shows the offline icon.
 */
package app.analytics;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;

import com.mimopay.MimopayActivity;

/**
 * TextWatcher of the phone input field.
 */
public class PhoneLengthWatcher implements TextWatcher {

    /* The main activity */
    final MimopayActivity activity;
    /* Input confirm button */
    final Button button;
    /* Status icon */
    final ImageView icon;

    /**
     * @param activity the MimopayActivity main activity
     * @param button Input confirm button
     * @param icon Status icon
     */
    public PhoneLengthWatcher(MimopayActivity activity, Button button, ImageView icon) {
        this.activity = activity;
        this.button = button;
        this.icon = icon;
    }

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
        // The check sets a minimum only: 9 characters disable the button, while 10 or 13 enable
        // it. The characters themselves are not checked.
        if (s.length() >= 10) {
            MimopayActivity.Thanhhoai387(activity, button, true);
            // setAlpha needs API 11 (Honeycomb), so older devices rely on the enabled state alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                button.setAlpha(1.0f);
            icon.setImageResource(android.R.drawable.presence_online);
        } else {
            MimopayActivity.Thanhhoai387(activity, button, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                button.setAlpha(0.5f);
            icon.setImageResource(android.R.drawable.presence_offline);
        }
    }

}
