/*
 * Cancellation listener that ends a status fetch by passing an empty list to done.
 */
package co.jalrinor.jalrinor.activitys

import com.google.android.gms.tasks.OnCanceledListener

internal class VocabularyActivityGetStatusArrayForCanceled(
        private val done: (ArrayList<Int>) -> Unit
) : OnCanceledListener {
    override fun onCanceled() = done(ArrayList())
}
