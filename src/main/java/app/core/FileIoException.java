/*
 * BaseIoException subtype for file I/O that can take an IOException, which it passes to the
 * superclass.
 */
package app.core;

import java.io.IOException;

public class FileIoException extends BaseIoException {
    public FileIoException() {
    }

    public FileIoException(IOException e) {
        super(e);
    }
}
