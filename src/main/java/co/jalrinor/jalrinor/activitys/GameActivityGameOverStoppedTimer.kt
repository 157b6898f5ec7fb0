/*
 * A function object whose invoke does nothing at all.
 */
package co.jalrinor.jalrinor.activitys

internal object GameActivityGameOverStoppedTimer : () -> Unit {
    override fun invoke() {}
}
