/*
 * Draws a rounded rectangle directly on the Canvas, using the one radius for both corner axes and
 * the caller's Paint for fill and stroke.
 */
package app.analytics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Drawer which uses Canvas to draw round rectangles.
 */
class RoundRectDrawer implements RoundRectRenderer.Drawer {

    final RoundRectHost host;

    RoundRectDrawer(RoundRectHost host) {
        this.host = host;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, float radius, Paint paint) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
