// Stand-in for appcompat's API 17 text helper: the same work as TextViewHelper (start/end drawable tints are not read).
package app.analytics;

import android.widget.TextView;

class TextViewHelperApi17 extends TextViewHelper {
    TextViewHelperApi17(TextView view) {
        super(view);
    }
}
