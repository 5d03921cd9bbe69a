// Stand-in for the circular progress indicator view library (not served by any registry).
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint track = paint(0xFFE0E0E0), progress = paint(0xFF1DA1F2);
    private final RectF oval = new RectF();
    private double max = 100, current;
    private boolean drawDot = true;

    /**
     * Reads none of the view's XML attributes and draws no progress text, unlike the library,
     * which takes its colors and sizes from attributes and shows text in the middle.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        track.setStrokeWidth(width);
        progress.setStrokeWidth(width);
    }

    private static Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        return p;
    }

    public double getMaxProgress() {
        return max;
    }

    public void setMaxProgress(double max) {
        this.max = max;
        invalidate();
    }

    public void setCurrentProgress(double current) {
        this.current = current;
        invalidate();
    }

    public void setShouldDrawDot(boolean drawDot) {
        this.drawDot = drawDot;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = track.getStrokeWidth(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - s;
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, track);
        float sweep = max > 0 ? (float) (360 * Math.max(0, Math.min(current, max)) / max) : 0;
        canvas.drawArc(oval, -90, sweep, false, progress);
        if (drawDot) {
            double a = Math.toRadians(sweep - 90);
            canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), s / 2, progress);
        }
    }
}
