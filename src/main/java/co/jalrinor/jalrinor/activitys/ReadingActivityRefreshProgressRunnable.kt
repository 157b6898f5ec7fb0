/*
 * Runnable that invokes the given function each time it runs.
 */
package co.jalrinor.jalrinor.activitys

internal class ReadingActivityRefreshProgressRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
