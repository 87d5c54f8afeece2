// Stand-in for Google Tag Manager's PreviewActivity (the container preview screen): a plain activity, no preview is shown.
package com.google.android.gms.tagmanager;

import android.app.Activity;

public class PreviewActivity extends Activity {
}
