/*
 * Builds an AlertDialog from a colour field above a preview strip. It listens to the field and
 * keeps the latest colour in color for the dialog's buttons to read.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** Colour picker dialog; the picked colour is kept in color for its buttons. */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    public final ColorPickerView colorPicker;
    public final View newColorPanel;
    public int color;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        colorPicker = new ColorPickerView(context);
        colorPicker.setOnColorChangedListener(this);
        // Heights are given in dp and turned into pixels: at density 2, the field is 440 px and
        // the strip 80 px.
        layout.addView(colorPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (220 * density)));
        newColorPanel = new View(context);
        layout.addView(newColorPanel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        setView(layout);
        // Must come last. With callback true, it calls onColorChanged, which needs newColorPanel
        // to exist. This sets color and the preview before any touch.
        colorPicker.setColor(initialColor, true);
    }

    @Override
    public void onColorChanged(int newColor) {
        color = newColor;
        newColorPanel.setBackgroundColor(newColor);
    }
}
