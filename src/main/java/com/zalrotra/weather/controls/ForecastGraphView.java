/*
 * setData stores the three arrays and requests a redraw. onDraw scales every value into one
 * vertical range taken from highs and, when present, lows. For each index it then draws a
 * precipitation bar, the rounded high as a label, and line segments that join this point to the
 * previous one. lows and precip must be at least as long as highs.
 */
package com.zalrotra.weather.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lines over the forecast: highs (or hourly temperatures), lows when given, and the chance of
 * precipitation (0..100 %) as bars along the bottom.
 */
public class ForecastGraphView extends View {
    private final Paint high = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint low = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint();
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The arrays start empty, so onDraw draws nothing until setData is called; a null lows means
     * no low line is drawn.
     */
    private float[] highs = new float[0];
    private float[] lows;
    private float[] precip = new float[0];

    public ForecastGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        high.setColor(0xFFFFC107);
        high.setStrokeWidth(2 * d);
        low.setColor(0xFF90CAF9);
        low.setStrokeWidth(2 * d);
        bar.setColor(0x6042A5F5);
        label.setColor(0xFFFFFFFF);
        label.setTextSize(11 * d);
    }

    public void setData(float[] highs, float[] lows, float[] precip) {
        this.highs = highs;
        this.lows = lows;
        this.precip = precip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = highs.length;
        // At least two points are needed, because step divides by n - 1.
        if (n < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            // The minimum comes from lows when they are given, so the low line fits; the maximum
            // comes only from highs.
            min = Math.min(min, lows != null ? lows[i] : highs[i]);
            max = Math.max(max, highs[i]);
        }
        // The range is at least 1, so all-equal values do not divide by zero and sit on the top
        // line; highs of 10, 20 and 15 give a range of 10, with 20 at y = pad and 10 at y = pad +
        // h.
        float range = Math.max(1f, max - min);
        // A padding of one and a half text heights on every side leaves room for the labels.
        float pad = label.getTextSize() * 1.5f;
        float w = getWidth() - 2 * pad;
        float h = getHeight() - 2 * pad;
        float step = w / (n - 1);
        for (int i = 0; i < n; i++) {
            float x = pad + i * step;
            // The value is clamped to 0..100 and made a fraction; a full 100 % bar rises from the
            // bottom padding to a third of the plot height and is half a step wide.
            float p = Math.max(0f, Math.min(100f, precip[i])) / 100f;
            canvas.drawRect(x - step / 4, getHeight() - pad - p * h / 3, x + step / 4, getHeight() - pad, bar);
            float y = pad + (max - highs[i]) / range * h;
            canvas.drawText(String.valueOf(Math.round(highs[i])), x - pad / 3, y - pad / 4, label);
            // Each segment joins the previous index to this one, so lines start at the second
            // point.
            if (i > 0) {
                canvas.drawLine(x - step, pad + (max - highs[i - 1]) / range * h, x, y, high);
                if (lows != null) {
                    canvas.drawLine(x - step, pad + (max - lows[i - 1]) / range * h, x, pad + (max - lows[i]) / range * h, low);
                }
            }
        }
    }
}
