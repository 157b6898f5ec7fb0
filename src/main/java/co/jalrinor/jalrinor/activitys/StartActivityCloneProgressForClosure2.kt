package co.jalrinor.jalrinor.activitys

class StartActivityCloneProgressForClosure2(private val oneMoreDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        oneMoreDone()
    }
}
