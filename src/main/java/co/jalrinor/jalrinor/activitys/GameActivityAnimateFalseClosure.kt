package co.jalrinor.jalrinor.activitys

internal object GameActivityAnimateFalseClosure : Runnable {
    override fun run() {}

}
