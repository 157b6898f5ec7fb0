package co.jalrinor.jalrinor.activitys

import java.util.concurrent.atomic.AtomicReference

class StartActivityCloneProgressForOneMoreDoneClosure(
    private val count: AtomicReference<Int?>,
    private val progressCalback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // calls back once all four clone steps have finished
        count.set((count.get() ?: 0) + 1); if (count.get() == 4) progressCalback()
    }
}
