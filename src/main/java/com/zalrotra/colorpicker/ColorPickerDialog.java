/*
 * A thin subclass that exposes the base dialog's panel, picker and colour fields through setters
 * and a getter.
 */
package com.zalrotra.colorpicker;

import android.content.Context;

/** The older settings screen's colour picker: the app's colour dialog with the original colour shown beside the pick. */
public class ColorPickerDialog extends common.ColorPickerDialog {
    public ColorPickerDialog(Context context, int initialColor) {
        super(context, initialColor);
    }

    public void initialize() {
    }

    public void setOriginalColor(int color) {
        // Paints newColorPanel with the given colour and leaves the picker's selection as it is.
        newColorPanel.setBackgroundColor(color);
    }

    public void setSelectedColor(int color) {
        colorPicker.setColor(color, true);
    }

    public int getColor() {
        return color;
    }
}
