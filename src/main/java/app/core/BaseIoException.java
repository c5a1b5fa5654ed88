/*
 * An IOException subtype that can wrap another IOException as its cause, so callers can catch the
 * app's own I/O failures together.
 */
package app.core;

import java.io.IOException;

/** Base of the app's I/O failures (FileIoException, OrientationIoException). */
public class BaseIoException extends IOException {
    public BaseIoException() {
    }

    public BaseIoException(IOException cause) {
        super(cause);
    }
}
