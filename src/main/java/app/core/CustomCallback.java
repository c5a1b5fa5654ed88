package app.core;

import android.os.IInterface;

/** The caller's side of a CustomCallbackService call. */
public interface CustomCallback extends IInterface {
}
