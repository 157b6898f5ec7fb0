package co.jalrinor.jalrinor.activitys

internal object GameActivityFalseAnswerClosure2 : Runnable {
    override fun run() {}
}
