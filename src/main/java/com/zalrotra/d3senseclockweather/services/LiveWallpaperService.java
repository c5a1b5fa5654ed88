/*
 * Each WeatherEngine draws on the main thread. drawSurface locks the surface, and drawFrame paints
 * either the animation or a static background. While the engine is visible and an animation
 * exists, drawSurface reposts itself at the animation's frame rate. The animation is built once,
 * on the first frame that has an animated theme and current conditions, and lives until the
 * surface is destroyed.
 */
package com.zalrotra.d3senseclockweather.services;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import net.elrilin.weather.animation.lw.BaseAnimation;

import app.core.AnimationConfigBuilder;
import app.core.AppServices;
import app.core.BaseFragment;
import app.core.CurrentConditions;
import app.core.WeatherFormat;
import app.core.WeatherBackgroundTheme;
import app.core.WeatherBackgrounds;

/**
 * The live weather wallpaper offered by the forecast screen's drawer: the animation of the chosen
 * animated background for the first location's weather now, else that weather's background.
 */
public class LiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WeatherEngine();
    }

    public class WeatherEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private BaseAnimation animation;
        private boolean visible;
        /**
         * A single Runnable instance, so removeCallbacks can drop the pending frame.
         */
        private final Runnable frame = this::drawSurface;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Clearing the pending frame before drawing keeps a single chain of frames even when
            // visibility changes quickly.
            handler.removeCallbacks(frame);
            if (visible) {
                drawSurface();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops the frame chain before the animation is released, so no posted frame draws
            // with it.
            onVisibilityChanged(false);
            if (animation != null) {
                animation.release();
                animation = null;
            }
            super.onSurfaceDestroyed(holder);
        }

        private void drawSurface() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready; that frame is skipped, but the
            // next one is still posted.
            if (canvas != null) {
                try {
                    drawFrame(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (visible && animation != null) {
                // 1000 / fps gives the delay in ms, so 25 fps means 40 ms. A zero or negative rate
                // is treated as 1, which gives one frame per second. Without an animation, the
                // static background is drawn once per visibility change.
                handler.postDelayed(frame, 1000L / Math.max(1, animation.getFps()));
            }
        }

        public void drawFrame(Canvas canvas) {
            CurrentConditions cc = WeatherFormat.getCurrentConditions(0, LiveWallpaperService.this);
            // When location 0 has no current conditions, the condition id is 0.
            int conditionId = cc != null ? cc.conditionId : 0;
            WeatherBackgroundTheme theme = WeatherBackgrounds.getCurrent(LiveWallpaperService.this);
            if (animation == null && theme != null && WeatherBackgrounds.isAnimated(theme.themeId) && cc != null) {
                float windSpeed = 0;
                int windDir = 0;
                // Both values share one try, so if the speed fails to parse, the direction stays 0
                // too.
                try {
                    windSpeed = Float.parseFloat(cc.windSpeed);
                    windDir = Integer.parseInt(cc.windDirection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Directions below 180 pass 1 and others pass 0, so 90 gives 1 and 270 gives 0.
                // The animation's size is the canvas size at build time.
                animation = AnimationConfigBuilder.build(LiveWallpaperService.this, theme.packageName, conditionId, false,
                        windSpeed, windDir < 180 ? 1 : 0, AppServices.isNight(0, LiveWallpaperService.this),
                        canvas.getWidth(), canvas.getHeight());
            }
            if (animation != null) {
                animation.draw(canvas);
            } else {
                android.graphics.drawable.Drawable background = BaseFragment.getBackgroundDrawable(
                        LiveWallpaperService.this, conditionId, canvas.getWidth(), canvas.getHeight());
                background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                background.draw(canvas);
            }
        }
    }
}
