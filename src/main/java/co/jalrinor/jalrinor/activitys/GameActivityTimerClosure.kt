/*
 * Timer callback whose invoke does nothing, so calling it has no effect.
 */
package co.jalrinor.jalrinor.activitys

internal object GameActivityTimerClosure : () -> Unit {
    override fun invoke() {
    }
}
