/*
 * Hosts one BaseAnimation and redraws it from a runnable that reposts itself on the view's
 * handler. start sets running and posts frame once. Each frame invalidates the view, so onDraw
 * calls the animation's draw, then reposts itself after 1000/fps ms. stop clears running and
 * removes the pending post. setAnimation releases a replaced animation before swapping in the new
 * one, and detaching from the window stops the loop; the sound flag is only stored and reported
 * back.
 */
package net.elrilin.weather.animation.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import net.elrilin.weather.animation.lw.BaseAnimation

/**
 * Draws an animated weather background: the animation set by setAnimation is drawn frame by
 * frame at its own rate while the view is started.
 */
class AnimatedWeatherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var animation: BaseAnimation? = null
    private var packageName: String? = null
    private var running = false
    private var soundEnabled = false

    /**
     * The delay comes from the animation's rate: fps 25 gives 1000 / 25 = 40 ms. An fps of 0 or
     * below, or no animation at all, falls back to 100 ms, which also avoids dividing by zero.
     */
    private val frame = object : Runnable {
        override fun run() {
            // Checked on every run so that a frame already taken off the queue after stop does
            // nothing and does not repost itself.
            if (!running) return
            invalidate()
            val fps = animation?.getFps() ?: 0
            postDelayed(this, if (fps > 0) 1000L / fps else 100L)
        }
    }

    fun setAnimation(packageName: String?, animation: BaseAnimation?) {
        // This is an identity comparison, so setting the same instance again keeps it unreleased;
        // only a different animation releases the old one.
        if (this.animation !== animation) {
            this.animation?.release()
        }
        this.packageName = packageName
        this.animation = animation
        invalidate()
    }

    fun start() {
        animation?.setVisible(true)
        animation?.onResume()
        // running stops a second frame runnable from being posted, which would double the redraw
        // rate; a repeated start only makes the animation visible and resumes it.
        if (!running) {
            running = true
            post(frame)
        }
    }

    fun stop() {
        running = false
        removeCallbacks(frame)
        animation?.setVisible(false)
        animation?.onStop()
    }

    fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    fun isSoundEnabled(): Boolean = soundEnabled

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        animation?.draw(canvas)
    }

    /**
     * Stopping here removes the queued frame, so no redraw stays posted for a view that is no
     * longer in a window.
     */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
