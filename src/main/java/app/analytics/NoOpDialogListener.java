/*
 * Dialog button listener that keeps a PreviewActivity reference but does nothing in onClick, so a
 * click has only the effect the dialog itself gives it.
 */
package app.analytics;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.google.android.gms.tagmanager.PreviewActivity;

/**
 * A no-op DialogInterface.OnClickListener
 */
public class NoOpDialogListener implements OnClickListener {
    final PreviewActivity activity;

    public NoOpDialogListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
