/*
 * Ignores every dialog click, so a button given this listener just closes the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
