/*
 * Defines the contract for an animation that draws onto a Canvas and, as a lifecycle observer, is
 * stopped and resumed by its owner's lifecycle events.
 */
package net.elrilin.weather.animation.lw

import android.graphics.Canvas

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class BaseAnimation : LifecycleObserver {
    abstract fun draw(canvas: Canvas)
    abstract fun setVisible(isVisible: Boolean)
    abstract fun getFps(): Int
    abstract fun release()

    /**
     * onStop is bound to ON_PAUSE, so it runs whenever the owner pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract fun onStop()


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract fun onResume()
}
