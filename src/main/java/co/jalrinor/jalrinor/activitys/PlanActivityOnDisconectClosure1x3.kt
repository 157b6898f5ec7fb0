package co.jalrinor.jalrinor.activitys

internal class PlanActivityOnDisconectClosure1x3(private val obj: PlanActivity) : Function0<Unit> {

    override fun invoke() = obj.onDisconect()

}
