/*
 * Copies a file by streaming its bytes, and renames a file with a copy-and-delete fallback.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copy and rename for the locations file and its backups. */
public final class FileUtils {
    private FileUtils() {
    }

    public static void copyFile(File from, File to) throws IOException {
        // Both streams are closed even on failure, and an existing target is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    public static void renameFile(File from, File to) throws IOException {
        // renameTo can fail, for instance across file systems. In that case the bytes are copied
        // and the source is deleted; if the delete fails, both files remain and an IOException
        // reports it.
        if (!from.renameTo(to)) {
            copyFile(from, to);
            if (!from.delete()) {
                throw new IOException("cannot remove " + from);
            }
        }
    }
}
