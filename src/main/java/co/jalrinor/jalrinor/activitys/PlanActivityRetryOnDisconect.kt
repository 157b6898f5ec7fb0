/*
 * Function object that calls the activity's onDisconect when invoked.
 */
package co.jalrinor.jalrinor.activitys

internal class PlanActivityRetryOnDisconect(private val activity: PlanActivity) : Function0<Unit> {

    override fun invoke() = activity.onDisconect()

}
