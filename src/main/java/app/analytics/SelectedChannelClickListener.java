package app.analytics;

import android.view.View;
import android.view.View.OnClickListener;

import com.mimopay.MimopayActivity;

/**
 * Прослушиватель нажатия на задействованный канал платежа.
 */
public class SelectedChannelClickListener implements OnClickListener {

    /* экземпляр активности оплаты */
    final MimopayActivity activity;

    /**
     * @param activity основная активность оплаты MimopayActivity
     */
    public SelectedChannelClickListener(MimopayActivity activity) {
        this.activity = activity;
    }

    /**
     * Вызывается при нажатии.
     *
     * @param view - View, по которой произведён клик
     */
    @Override
    public void onClick(View view) {
        // Uses the tannb456817 entry at leechongwei82 whole as the code. The radio listener parses
        // that same entry as a JSON array and takes one element.
        MimopayActivity.Huyhung1985206(activity).TrinhNguyenKhoi = MimopayActivity.Huyhung1985206(activity).tannb456817.get(MimopayActivity.Huyhung1985206(activity).leechongwei82);
        MimopayActivity.Huyhung1985206(activity).khanhphuong456vn();
    }
}
