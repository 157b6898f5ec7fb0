package co.jalrinor.jalrinor.activitys

internal object GameActivityGameOverShowProgressClosure1x1 : () -> Unit {
    override fun invoke() {}
}
