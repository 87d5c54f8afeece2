// Stand-in for CardView's round-rect shadow drawable: only the drawer interface it draws corners with.
package app.analytics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class RoundRectRenderer {
    interface Drawer {
        void draw(Canvas canvas, RectF bounds, float radius, Paint paint);
    }
}
