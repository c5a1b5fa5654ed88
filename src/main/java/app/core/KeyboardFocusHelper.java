/*
 * Links a group of text fields so the soft keyboard stays up while any of them has focus and hides
 * once none does, then focuses the first field with the keyboard shown.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

public final class KeyboardFocusHelper<S> {

  public static void bindKeyboardFocus(@NonNull EditText... targets) {
    // Returning early on an empty array keeps targets[0] below in range.
    if (targets.length == 0) return;

    // One listener instance is shared by every field, and it closes over the whole array, so a
    // focus change on any field checks all of them.
    View.OnFocusChangeListener listener = (v, hasFocus) -> {
      for (EditText target : targets) {
        // If another field in the group already holds focus, focus has moved within the group and
        // the keyboard is left alone.
        if (target.hasFocus()) return;
      }
      ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(v.getWindowToken(), 0);
    };

    for (EditText target : targets) {
      target.setOnFocusChangeListener(listener);
    }
    ViewUtils.requestFocusAndShowKeyboard(targets[0]);
  }
}
