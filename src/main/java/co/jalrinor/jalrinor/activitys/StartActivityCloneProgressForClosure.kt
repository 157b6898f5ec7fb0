package co.jalrinor.jalrinor.activitys

class StartActivityCloneProgressForClosure(private val oneMoreDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        oneMoreDone()
    }
}
