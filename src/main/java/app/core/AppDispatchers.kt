/*
 * Gives Java callers the main-thread coroutine dispatcher through one static call.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
