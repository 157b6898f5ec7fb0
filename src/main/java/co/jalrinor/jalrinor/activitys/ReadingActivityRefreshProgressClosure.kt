package co.jalrinor.jalrinor.activitys

internal object ReadingActivityRefreshProgressClosure : () -> Unit {
    override fun invoke() {
    }
}
