/*
 * Builds a weather animation by loading code from another installed package and calling its
 * constructor with the current conditions and the view size.
 */
package app.core;

import android.content.Context;

import net.elrilin.weather.animation.lw.BaseAnimation;

/**
 * The animation of an animated background theme for the weather now. The theme package holds
 * the animation as the class "<package>.WeatherAnimation"; null when it cannot be loaded.
 */
public final class AnimationConfigBuilder {
    private AnimationConfigBuilder() {
    }

    public static BaseAnimation build(Context context, String packageName, int conditionId, boolean withSound,
                                      float windSpeed, int windFromWest, boolean night, int width, int height) {
        try {
            // CONTEXT_INCLUDE_CODE gives the context a class loader for the other package's code;
            // without it loadClass cannot find the class.
            Context themeContext = context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> cls = themeContext.getClassLoader().loadClass(packageName + ".WeatherAnimation");
            // The class must have a public constructor taking exactly (Context, int, boolean,
            // float, int, boolean, int, int), in that order, or getConstructor throws.
            return (BaseAnimation) cls.getConstructor(Context.class, int.class, boolean.class, float.class, int.class,
                    boolean.class, int.class, int.class).newInstance(themeContext, conditionId, withSound, windSpeed,
                    windFromWest, night, width, height);
        } catch (Exception e) {
            // A class that is not a BaseAnimation fails the cast and also ends here.
            e.printStackTrace();
            return null;
        }
    }
}
