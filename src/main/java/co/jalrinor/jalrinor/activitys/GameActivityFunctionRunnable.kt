/*
 * Runs a Kotlin function as a Runnable and drops its result.
 */
package co.jalrinor.jalrinor.activitys

internal class GameActivityFunctionRunnable(private val function: () -> Any?) : Runnable {
    override fun run() {
        function()
    }
}
