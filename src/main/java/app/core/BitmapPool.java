/*
 * Contract for a pool that hands out bitmaps of a given size and config, takes bitmaps back and
 * frees memory on request.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {
    void clearMemory();

    @NonNull
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    @NonNull
    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void putBitmap(Bitmap bitmap);

    void trimMemory(int level);
}
