/*
 * Checks the live wallpaper service in two ways. The package manager must resolve it as a
 * wallpaper service whose metadata the system can parse. Its engine must also draw the same
 * background that BaseFragment produces for the first saved location's condition. Native graphics
 * mode is needed so that drawing into bitmaps produces real pixels to compare.
 */
package com.zalrotra.d3senseclockweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import app.core.BaseFragment;
import app.core.CurrentConditions;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import com.zalrotra.d3senseclockweather.WidgetFixture;

/** J20: the wallpaper engine draws a frame of the first location's weather background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
    /** The service that the drawer's "set live wallpaper" names is one the system can take as a wallpaper. */
    @Test
    public void serviceIsAWallpaperTheSystemAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setClass(app, LiveWallpaperService.class);
        // get(0) fails the test outright when no service of this class declares the wallpaper
        // interface.
        ResolveInfo service = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);

        // Building WallpaperInfo reads the service's wallpaper metadata and throws if it is
        // missing or unreadable, so reaching this check already shows the declaration is usable.
        assertEquals(LiveWallpaperService.class.getName(), new WallpaperInfo(app, service).getServiceName());
    }

    @Test
    public void engineDrawsTheWeatherBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        LocationRecord r = new LocationRecord();
        r.locationName = "Oslo";
        r.weatherData = new WeatherData();
        r.weatherData.currentCondition = new CurrentConditions();
        r.weatherData.currentCondition.conditionId = 500;
        // The engine is expected to draw this record's condition, and the reference drawable below
        // is built from the same id, 500.
        LocationRepository.getInstance(app).add(r);

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.WeatherEngine engine = (LiveWallpaperService.WeatherEngine) service.onCreateEngine();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        engine.drawFrame(new Canvas(bitmap));

        Bitmap expected = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable d = BaseFragment.getBackgroundDrawable(app, 500, 8, 8);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(expected));
        // A zero pixel would mean nothing was drawn, and it would also let the equality below pass
        // trivially against an empty reference.
        assertNotEquals(0, bitmap.getPixel(4, 0));
        assertEquals(expected.getPixel(4, 0), bitmap.getPixel(4, 0));
        // Only the bottom pixel's opacity is compared, so its colour may differ from the plain
        // background while its alpha may not.
        assertEquals(Color.alpha(expected.getPixel(4, 7)), Color.alpha(bitmap.getPixel(4, 7)));
    }
}
