/*
 * Supplies a stateless () -> Unit whose invoke does nothing when called.
 */
package co.jalrinor.jalrinor.activitys

internal object ReadingActivityRefreshProgressNoOp : () -> Unit {
    override fun invoke() {
    }
}
