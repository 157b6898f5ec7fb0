package co.jalrinor.jalrinor.activitys

// No-op callback
object PlanActivityOnSkuAvailableClosure1x1 : () -> Unit {
    override fun invoke() {
    }

}
