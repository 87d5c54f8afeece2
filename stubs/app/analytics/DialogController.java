// Stand-in for appcompat's AlertController: the dialog it controls and the list parameters (AlertController.AlertParams) its list clicks use.
package app.analytics;

import android.content.DialogInterface;

class DialogController {
    final DialogInterface dialog;

    DialogController(DialogInterface dialog) {
        this.dialog = dialog;
    }

    static class Params {
        DialogInterface.OnClickListener onClickListener;
        /** A single-choice list keeps the dialog open after a click. */
        boolean stayOpen;
    }
}
