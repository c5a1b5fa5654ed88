/*
 * A click only flips the view's selected state, so two clicks restore it; the controller holds no
 * state.
 */
package app.core;

import android.view.View;

/** A two-state control (ViewClickHandler kind 1): a click flips the view's selected state. */
public class ToggleController {
    public static void handleClick(ToggleController controller, View view) {
        view.setSelected(!view.isSelected());
    }
}
