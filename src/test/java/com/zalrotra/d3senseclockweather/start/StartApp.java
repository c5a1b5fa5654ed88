/*
 * Starts the app the way the process would start and saves a PNG of each screen and widget. The
 * steps run in a fixed order, and each one needs the one before it: content providers are created
 * first, then the local weather server is started. Only after that is a location seeded and its
 * weather fetched from that server, so the launcher and widgets open with data. settle runs
 * between steps so that work posted back to the main looper shows before shoot draws a view.
 * Classes the manifest names but the build lacks are skipped with a message and do not stop the
 * run.
 */
package com.zalrotra.d3senseclockweather.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import app.core.LocationCallback;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.ServerRequest;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start command (see README): starts the app under Robolectric as Android does, from the manifest's
 * MAIN/LAUNCHER intent, places one widget of each provider the manifest declares, and writes a PNG of each screen
 * and widget to target/screens/. Not a test: surefire runs it only when asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * A relative path, so the PNGs land under the directory surefire runs from.
     */
    private static final File OUT = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The folder must exist before shoot opens files in it, and mkdirs leaves an existing
        // folder as it is.
        OUT.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric keeps its own SystemClock, so it is set to wall-clock time here, and screens
        // and widgets that show the time or data age show the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        startProviders(context);
        System.out.println("local weather server: " + localserver.LocalWeatherServer.start(0));
        seedLocation(context);
        startLauncher(context);
        placeWidgets(context);
    }

    /** The manifest's content providers (androidx.startup's initializers among them), created as the process starts. */
    private static void startProviders(Context context) throws Exception {
        // providers is null when the manifest declares none, which the loop turns into an empty
        // array.
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Class<? extends ContentProvider> cls = load(info.name, ContentProvider.class);
            if (cls != null) {
                // Creating each provider with its manifest ProviderInfo gives it the authority and
                // other settings the manifest declares, as a process start would.
                Robolectric.buildContentProvider(cls).create(info);
            }
        }
    }

    /** With no saved location, saves one and fetches its weather from the local server, as the app's refresh does. */
    private static void seedLocation(Context context) throws InterruptedException {
        // Any saved location means nothing is added and no weather is fetched.
        if (LocationRepository.getInstance(context).getCount() > 0) {
            return;
        }
        LocationRecord oslo = new LocationRecord();
        oslo.locationName = oslo.fullLocationName = "Oslo";
        oslo.latitude = 59.91;
        oslo.longitude = 10.75;
        // The list was empty, so Oslo is the only saved record after this add.
        LocationRepository.getInstance(context).add(oslo);
        CountDownLatch done = new CountDownLatch(1);
        // The callback runs when the request ends, whether it succeeded or not, and releases the
        // latch either way.
        ServerRequest.requestWeather(context, new LocationCallback() {
            @Override
            public void onWeatherUpdated(Context c, int index, boolean success) {
                System.out.println("saved location 0 (Oslo); weather fetched: " + success);
                done.countDown();
            }
        }, 0, "StartApp", true);
        // The wait ends after 20 seconds even without a callback, and the timeout result is not
        // checked, so the run goes on with or without weather.
        done.await(20, TimeUnit.SECONDS);
        // Lets the app's main-thread handling of the fetched weather run before any screen is
        // drawn.
        settle();
    }

    private void startLauncher(Context context) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("skipped: the manifest names no MAIN/LAUNCHER activity");
            return;
        }
        // Only the first activity that matches is started, and the order is the one the package
        // manager returns.
        ActivityInfo info = found.get(0).activityInfo;
        Class<? extends Activity> cls = load(info.name, Activity.class);
        if (cls == null) {
            return;
        }
        // The component is set explicitly so the built activity gets an intent naming itself, as
        // Android's launch would give.
        launch.setComponent(new ComponentName(info.packageName, info.name));
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        // Width and height 0 make shoot use the full display size.
        shoot(activity.getWindow().getDecorView().getRootView(), "launcher_" + cls.getSimpleName(), 0, 0);
        // Follow what the launcher starts (first run, consent ...), as Android would show it next.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Follows at most three started screens, and stops when nothing else was started, when an
        // intent has no component or when a class is missing.
        for (int i = 0; next != null && next.getComponent() != null && i < 3; i++) {
            Class<? extends Activity> nextCls = load(next.getComponent().getClassName(), Activity.class);
            if (nextCls == null) {
                break;
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(nextCls, next).setup();
            settle();
            View root = c.get().getWindow().getDecorView().getRootView();
            shoot(root, "started_" + (i + 1) + "_" + nextCls.getSimpleName(), 0, 0);
            // The next started intent is read before any tap, so it reflects what this screen
            // started while it set up.
            Intent after = shadowOf(c.get()).getNextStartedActivity();
            // A screen with one button (consent, permission info ...): tap it as the user would, and hand its
            // result back to the launcher as Android does when it finishes.
            Button only = onlyButton(root);
            // A screen with no visible button or with several gets its PNG only, and the chain
            // moves on to what it started.
            if (only != null) {
                only.performClick();
                settle();
                System.out.println("tapped \"" + only.getText() + "\" on " + nextCls.getSimpleName());
                if (c.get().isFinishing()) {
                    // Hands the finished screen's result code and intent back to the launcher
                    // under the intent it was started with, as a returning activity would.
                    shadowOf(activity).receiveResult(next, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    settle();
                    shoot(activity.getWindow().getDecorView().getRootView(), "launcher_after_" + nextCls.getSimpleName(), 0, 0);
                    // After the result, the launcher may start something new, and that replaces
                    // the screen's own next intent.
                    after = shadowOf(activity).getNextStartedActivity();
                }
            }
            next = after;
        }
    }

    /** Runs the main looper for a while, so work the app hands to its own threads comes back and shows. */
    private static void settle() throws InterruptedException {
        // 100 rounds of idling plus a 10 ms sleep give other threads about a second to post their
        // results, and each idle runs whatever they posted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Button onlyButton(View root) {
        ArrayList<Button> buttons = new ArrayList<>();
        collectButtons(root, buttons);
        // Returns null for zero or for more than one visible button, because a single choice is
        // needed to tap on the user's behalf.
        return buttons.size() == 1 ? buttons.get(0) : null;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        // Only buttons that are shown count, so hidden or gone buttons do not stop a screen from
        // counting as one-button.
        if (view instanceof Button && view.isShown()) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private void placeWidgets(Context context) throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        // Widget providers are the package's receivers for APPWIDGET_UPDATE. GET_META_DATA makes
        // their manifest metadata available.
        List<ResolveInfo> providers = context.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
        if (providers.isEmpty()) {
            // The loop below then does nothing, so the method ends without placing a widget.
            System.out.println("skipped: the manifest declares no widget provider");
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        for (ResolveInfo r : providers) {
            Class<? extends AppWidgetProvider> cls = load(r.activityInfo.name, AppWidgetProvider.class);
            if (cls == null) {
                continue;
            }
            // The receiver info is read again with metadata, and a missing metadata bundle is
            // treated as no provider XML (0).
            ActivityInfo info = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, cls), PackageManager.GET_META_DATA);
            int xml = info.metaData == null ? 0 : info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // spec holds initialLayout, minWidth in pixels and minHeight in pixels, in that order.
            int[] spec = readProviderXml(context, xml);
            if (spec[0] == 0) {
                System.out.println("skipped: " + cls.getName() + " has no appwidget-provider initialLayout");
                continue;
            }
            // The shadow manager inflates the layout for a new widget id, and getViewFor then
            // returns the view to draw.
            int id = widgets.createWidget(cls, spec[0]);
            settle();
            // A min size of 0 falls back to the display size in shoot.
            shoot(widgets.getViewFor(id), "widget_" + cls.getSimpleName(), spec[1], spec[2]);
        }
    }

    /** initialLayout, minWidth and minHeight (px) of an appwidget-provider XML. */
    private static int[] readProviderXml(Context context, int xml) throws Exception {
        // All three start at 0, which callers read as no layout and no size.
        int[] spec = new int[3];
        if (xml == 0) {
            return spec;
        }
        String ns = "http://schemas.android.com/apk/res/android";
        try (XmlResourceParser p = context.getResources().getXml(xml)) {
            // Every event in the file is scanned, so if the tag appears more than once, the last
            // one wins.
            while (p.next() != XmlResourceParser.END_DOCUMENT) {
                if (p.getEventType() == XmlResourceParser.START_TAG && "appwidget-provider".equals(p.getName())) {
                    // An initialLayout that is missing or not a resource reference gives 0.
                    spec[0] = p.getAttributeResourceValue(ns, "initialLayout", 0);
                    spec[1] = dimension(context, p.getAttributeValue(ns, "minWidth"));
                    spec[2] = dimension(context, p.getAttributeValue(ns, "minHeight"));
                }
            }
        }
        return spec;
    }

    private static int dimension(Context context, String value) {
        String number = value == null ? "" : value.replaceAll("(dp|dip)$", "");
        // If the regex removed nothing, the string is unchanged, so equals detects that the suffix
        // was missing.
        if (number.equals(value) || number.isEmpty()) {
            return 0;
        }
        float dp = Float.parseFloat(number);
        // The cast truncates any fraction of a pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            // Only ClassNotFoundException is caught. A class of the wrong type makes asSubclass
            // throw ClassCastException, and that ends the run.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            System.out.println("skipped: " + name + " is named in the manifest but does not compile yet");
            return null;
        }
    }

    private static void shoot(View view, String name, int width, int height) throws Exception {
        if (view == null) {
            System.out.println("skipped: " + name + " shows no view");
            return;
        }
        int w = width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
        int h = height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the view to the chosen size before it is laid out at the origin and
        // drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark grey fill shows behind transparent areas, such as a widget's background.
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getPath());
    }
}
