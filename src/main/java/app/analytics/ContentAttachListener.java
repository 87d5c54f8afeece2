/*
 * Forwards ContentFrameLayout.Thanhhoai387 callbacks to an AppCompatDelegateImplV7. Hoangdung326
 * calls the delegate class's static Hoangdung326 with the held delegate, and Thanhhoai387 does
 * nothing.
 */
package app.analytics;

import android.support.v7.app.AppCompatDelegateImplV7;
import android.support.v7.widget.ContentFrameLayout;

public class ContentAttachListener implements ContentFrameLayout.Thanhhoai387 {

	final AppCompatDelegateImplV7 delegate;
 
	public ContentAttachListener(final AppCompatDelegateImplV7 appCompatDelegateImplV7) {
		delegate = appCompatDelegateImplV7;
	}

	public void Thanhhoai387() {
		/* intentionally left blank */
	}

	public void Hoangdung326() {
		AppCompatDelegateImplV7.Hoangdung326(delegate);
	}
}
