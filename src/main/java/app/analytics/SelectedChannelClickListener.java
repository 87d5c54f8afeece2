package app.analytics;

import android.view.View;
import android.view.View.OnClickListener;

import com.mimopay.MimopayActivity;

/**
 * Click listener of the active payment channel.
 */
public class SelectedChannelClickListener implements OnClickListener {

    /* the payment activity */
    final MimopayActivity activity;

    /**
     * @param activity the MimopayActivity payment activity
     */
    public SelectedChannelClickListener(MimopayActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on a click.
     *
     * @param view the clicked View
     */
    @Override
    public void onClick(View view) {
        // Uses the tannb456817 entry at leechongwei82 whole as the code. The radio listener parses
        // that same entry as a JSON array and takes one element.
        MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi = MimopayActivity.Huyhung1985206(activity).tannb456817.get(MimopayActivity.Huyhung1985206(activity).leechongwei82);
        MimopayActivity.Huyhung1985206(activity).khanhphuong456vn();
    }
}
