/*
 * The setters store the sun drawable, the fill colour and the angle, and each requests a redraw.
 * onDraw draws the upper half of a circle centred near the bottom edge. For angles within 0..180
 * it then adds a pie wedge swept from the left end and places the sun drawable on the arc at that
 * angle.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's arc from sunrise (0 degrees, left) to sunset (180, right); the part already travelled
 * is filled and the sun is drawn at the current angle. Below 0 or above 180 the sun is down.
 */
public class SunMoonOrbit extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable sunDrawable;
    private int fillColor = 0x40FFC107;
    /**
     * The angle starts at -10, outside 0..180, so only the empty arc is drawn until setAngle is
     * called.
     */
    private int angle = -10;

    public SunMoonOrbit(Context context) {
        this(context, null);
    }

    public SunMoonOrbit(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        line.setColor(0xB0FFFFFF);
    }

    public Drawable getSunDrawable() {
        return sunDrawable;
    }

    public void setSunDrawable(Drawable sunDrawable) {
        this.sunDrawable = sunDrawable;
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 85 % of either half the width or the full height, whichever is smaller, so
        // the arc fits both ways.
        float size = Math.min(getWidth() / 2f, getHeight()) * 0.85f;
        float cx = getWidth() / 2f;
        float cy = getHeight() * 0.95f;
        oval.set(cx - size, cy - size, cx + size, cy + size);
        // Canvas angles run clockwise from the right, so starting at 180 and sweeping 180 traces
        // the top half from left to right.
        canvas.drawArc(oval, 180, 180, false, line);
        if (angle < 0 || angle > 180) {
            return;
        }
        fill.setColor(fillColor);
        // With useCenter true the arc closes back to the centre, which fills the wedge already
        // travelled.
        canvas.drawArc(oval, 180, angle, true, fill);
        if (sunDrawable != null) {
            // The sun sits at 180 + angle on the same circle: angle 0 gives a cosine of -1, the
            // left end, and 90 gives a sine of -1, the top point (cx, cy - size).
            double rad = Math.toRadians(180 + angle);
            int sx = (int) (cx + size * Math.cos(rad));
            int sy = (int) (cy + size * Math.sin(rad));
            // The sun is drawn as a square 24 dp wide, centred on the arc point.
            int r = (int) (12 * getResources().getDisplayMetrics().density);
            sunDrawable.setBounds(sx - r, sy - r, sx + r, sy + r);
            sunDrawable.draw(canvas);
        }
    }
}
