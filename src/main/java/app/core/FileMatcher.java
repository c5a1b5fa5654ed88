/*
 * Accepts a candidate file only when it equals the one file captured at construction.
 */
package app.core;

final class FileMatcher implements java.io.FileFilter {
    final java.io.File file;

    FileMatcher(java.io.File file) {
        this.file = file;
    }

    @Override
    public final boolean accept(java.io.File file) {
        return file.equals(this.file);
    }

}
