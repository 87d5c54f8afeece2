// Stand-in for appcompat's ContentFrameLayout: the content frame that tells a listener (renamed interface Thanhhoai387) when it is attached and detached.
package android.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ContentFrameLayout extends FrameLayout {
    /** Attach listener: Thanhhoai387 on attach, Hoangdung326 on detach. */
    public interface Thanhhoai387 {
        void Thanhhoai387();

        void Hoangdung326();
    }

    private Thanhhoai387 attachListener;

    public ContentFrameLayout(Context context) {
        super(context);
    }

    public void setAttachListener(Thanhhoai387 listener) {
        attachListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.Thanhhoai387();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            attachListener.Hoangdung326();
        }
    }
}
