package app.core;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

public final class KeyboardFocusHelper<S> {

  /**
   * Focuses the first field and shows the keyboard. The keyboard hides only when none of the
   * fields has focus. This replaces their existing focus listeners.
   */
  public static void bindKeyboardFocus(@NonNull EditText... targets) {
    // An empty list does nothing.
    if (targets.length == 0) return;

    View.OnFocusChangeListener listener = (v, hasFocus) -> {
      for (EditText target : targets) {
        if (target.hasFocus()) return;
      }
      ViewUtils.hideKeyboard(v);
    };

    for (EditText target : targets) {
      target.setOnFocusChangeListener(listener);
    }
    ViewUtils.requestFocusAndShowKeyboard(targets[0]);
  }
}
