package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

/** Saves what a view shows as a PNG, less a strip at the bottom (the ad). */
public final class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    public static boolean saveScreenshot(String path, View view, int cropBottomPx) {
        if (view == null || view.getWidth() == 0 || view.getHeight() - cropBottomPx <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - cropBottomPx, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
