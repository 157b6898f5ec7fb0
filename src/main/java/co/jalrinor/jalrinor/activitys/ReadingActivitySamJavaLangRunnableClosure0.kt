package co.jalrinor.jalrinor.activitys

internal class ReadingActivitySamJavaLangRunnableClosure0(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
