/*
 * Draws a looping progress spinner: a three-quarter ring in a fixed colour that turns a little on
 * each frame. The constructor sets up the stroke paint. onMeasure asks for a 24dp square. onDraw
 * paints the arc at the current angle, moves the angle on and schedules the next frame, so the
 * view animates itself with no animator.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while more items load.
 */
public class MaterialCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float angle;

    public MaterialCircleView(Context context) {
        this(context, null);
    }

    public MaterialCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ff3912"));
        // The stroke is 3dp; onDraw also uses this width as the inset for the arc.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 24dp as the wanted size and lets an exact or at-most parent spec
        // override it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Each side is inset by the full stroke width, so the stroke, which is centred on the
        // oval's edge, stays inside the view.
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arc, angle, 270, false, paint);
        // The next frame is only scheduled while this view is VISIBLE, so after being hidden, the
        // loop only starts again when something else causes a redraw.
        if (getVisibility() == VISIBLE) {
            // A 10 degree step every 16 ms gives 36 frames per turn, about 0.58 s. The modulo
            // keeps the angle in 0..350.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
