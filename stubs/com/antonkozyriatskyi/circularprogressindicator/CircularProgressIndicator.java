// Stand-in for the CircularProgressIndicator view of com.github.antonkozyriatskyi:CircularProgressIndicator
// (not served on Maven Central): a ring whose arc shows current out of max. Only what the app calls.
package com.antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double current;
    private double max = 100;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to View here, so colours and stroke width set in a layout are ignored,
     * unlike the library view, which reads its styling from XML attributes.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 8 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        track.setColor(0xFFE0E0E0);
        arc.setColor(0xFF029548);
    }

    public void setProgress(double current, double max) {
        this.current = current;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, side - inset, side - inset);
        bounds.offset((getWidth() - side) / 2, (getHeight() - side) / 2);
        canvas.drawArc(bounds, 0, 360, false, track);
        double part = max > 0 ? Math.max(0, Math.min(1, current / max)) : 0;
        canvas.drawArc(bounds, -90, (float) (360 * part), false, arc);
    }
}
