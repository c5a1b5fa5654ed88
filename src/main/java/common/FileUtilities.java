/*
 * Deletes the plain files directly inside a folder and leaves subfolders and their contents alone.
 */
package common;

import android.content.Context;

import java.io.File;

/** File helpers of the settings screens. */
public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * Returns false if any file fails to delete, but still tries the rest. A missing or unreadable
     * folder lists as null and counts as success.
     */
    public static boolean deleteFiles(Context context, String folder) {
        File[] files = new File(folder).listFiles();
        boolean result = true;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }
}
