/*
 * Lets the user pick a colour by touch. The top 80% of the view is a saturation and brightness
 * field for the current hue, and the bottom 20% is a hue bar. The chosen colour lives in hsv.
 * Touches and setColor change it, onDraw paints from it, and the listener gets every new colour.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/** Colour field: saturation and brightness of the hue above, the hue bar below. */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Hue in degrees, then saturation and brightness from 0 to 1. It starts at white.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean alphaSliderVisible = true;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        invalidate();
    }

    public int getColor() {
        // HSVToColor always returns an opaque colour.
        return Color.HSVToColor(hsv);
    }

    /**
     * callback decides whether the listener hears about a colour set from code.
     */
    public void setColor(int color, boolean callback) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private float hueBarTop() {
        return getHeight() * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float top = hueBarTop();
        // White to black from top to bottom, multiplied by white to the pure hue from left to
        // right. The top-left corner is white, the bottom is black and the top-right is the full
        // hue.
        Shader value = new LinearGradient(0, 0, 0, top, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0, 0, w, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, top, paint);
        // Seven stops from 0 to 360 degrees, 60 apart. The last stop is red again, so the bar
        // wraps around.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, w, getHeight(), paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is clamped to the view's width. y is only kept from going below 0, since the branch
        // below decides which part was touched.
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, event.getY());
        if (y >= hueBarTop()) {
            // With a width of 500, x of 250 gives hue 180. The cap keeps the right edge below 360.
            // Math.max(1, …) prevents division by zero before layout.
            hsv[0] = Math.min(359.9f, 360f * x / Math.max(1, getWidth()));
        } else {
            hsv[1] = x / Math.max(1, getWidth());
            // With width 500 and height 250 (the bar starts at 200), a touch at (125, 50) gives
            // saturation 0.25 and brightness 0.75.
            hsv[2] = 1f - y / Math.max(1f, hueBarTop());
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        // Returning true claims the whole gesture, so moves keep updating the colour.
        return true;
    }
}
