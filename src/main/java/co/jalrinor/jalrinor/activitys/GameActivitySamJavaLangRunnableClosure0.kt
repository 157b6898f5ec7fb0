package co.jalrinor.jalrinor.activitys

internal class GameActivitySamJavaLangRunnableClosure0(private val function: () -> Any?) : Runnable {
    override fun run() {
        function()
    }
}
