/*
 * Calls done once the task completes, whether it succeeded, failed or was cancelled, and ignores
 * its result.
 */
package co.jalrinor.jalrinor.service

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class SetOwnerTokenListener(private val done: () -> Unit) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        done()
    }
}
