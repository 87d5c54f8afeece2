/*
 * Draws a bitmap through a clamped BitmapShader into a rounded rectangle: onBoundsChange rescales
 * and moves the shader so the bitmap fills the bounds, and draw fills the stored rectangle with
 * that shader.
 */
package id.co.raltatec.android.sdk.ui.component;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Paints a bitmap, stretched over the bounds, inside a rectangle with rounded corners.
 */
public class MgRoundedDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final float mCornerRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MgRoundedDrawable(Bitmap aBitmap, float aCornerRadius) {
		mBitmap = aBitmap;
		mCornerRadius = aCornerRadius;
		mPaint.setShader(new BitmapShader(aBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect aBounds) {
		super.onBoundsChange(aBounds);
		mRect.set(aBounds);
		Matrix wMatrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 bitmap in
		// 200x200 bounds is scaled by 2 horizontally and 4 vertically.
		wMatrix.setScale(aBounds.width() / (float) mBitmap.getWidth(), aBounds.height() / (float) mBitmap.getHeight());
		// The translation is applied after the scale, so the bitmap's top-left lands on the
		// bounds' top-left rather than the canvas origin.
		wMatrix.postTranslate(aBounds.left, aBounds.top);
		mPaint.getShader().setLocalMatrix(wMatrix);
	}

	@Override
	public void draw(Canvas aCanvas) {
		aCanvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
	}

	@Override
	public void setAlpha(int aAlpha) {
		mPaint.setAlpha(aAlpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter aColorFilter) {
		mPaint.setColorFilter(aColorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the rounded corners leave pixels uncovered.
		return PixelFormat.TRANSLUCENT;
	}
}
