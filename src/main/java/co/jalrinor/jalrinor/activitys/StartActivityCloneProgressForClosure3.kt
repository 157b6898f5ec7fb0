package co.jalrinor.jalrinor.activitys

class StartActivityCloneProgressForClosure3(private val oneMoreDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        oneMoreDone()
    }
}
