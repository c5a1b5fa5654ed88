/*
 * Static aliases so Kotlin and Java code can log without a context. Every method except
 * log(context, message) passes a null context, so it writes only after some earlier call has set
 * AppLog's remembered context.
 */
package app.core

import android.content.Context

/** The app's log for callers without a context; writes through [AppLog]. */
object AppLogger {
    @JvmStatic
    val instance: AppLogger get() = this

    @JvmStatic
    val logger: AppLogger get() = this

    @JvmStatic
    fun log(context: Context?, message: String) = AppLog.log(context, message)

    @JvmStatic
    fun log(message: String) = AppLog.log(null, message)

    @JvmStatic
    fun d(message: String) = log(message)

    @JvmStatic
    fun debug(message: String) = log(message)

    @JvmStatic
    fun info(message: String) = log(message)

    @JvmStatic
    fun logException(e: Throwable) = AppLog.logException(e, null)

    @JvmStatic
    fun error(e: Throwable) = logException(e)

    @JvmStatic
    fun report(e: Throwable) = logException(e)
}
