/*
 * Completion callback that PlanActivity passes to saveUser when nothing follows saving.
 */
package co.jalrinor.jalrinor.activitys

// No-op callback
object PlanActivityOnSkuAvailableUserSaved : () -> Unit {
    override fun invoke() {
    }

}
