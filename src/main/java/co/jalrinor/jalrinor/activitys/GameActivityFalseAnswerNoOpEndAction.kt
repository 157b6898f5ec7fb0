/*
 * Runnable singleton whose run method performs no work at all when called.
 */
package co.jalrinor.jalrinor.activitys

internal object GameActivityFalseAnswerNoOpEndAction : Runnable {
    override fun run() {}
}
