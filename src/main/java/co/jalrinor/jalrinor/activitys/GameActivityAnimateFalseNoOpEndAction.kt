/*
 * Runnable singleton whose run method does nothing when it is called.
 */
package co.jalrinor.jalrinor.activitys

internal object GameActivityAnimateFalseNoOpEndAction : Runnable {
    override fun run() {}

}
