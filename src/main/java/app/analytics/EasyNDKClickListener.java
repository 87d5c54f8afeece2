package app.analytics;

import android.view.View;

import com.easyndk.EasyNDK;

/**
 * An event listener for easyNDK clicks.
 */
public class EasyNDKClickListener implements View.OnClickListener {
  final EasyNDK ndk;

  /**
   * Constructor.
   * @param ndk EasyNDK instance.
   */
  public EasyNDKClickListener(EasyNDK ndk) {
    this.ndk = ndk;
  }

  @Override
  public void onClick(View view) {
    // Each click on the attached view runs this call on the held EasyNDK instance.
    this.ndk.Thanhhoai387();
  }
}
