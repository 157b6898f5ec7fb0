/*
 * On task success, calls done() on the given attempt's action and ignores the Void result.
 */
package co.jalrinor.jalrinor.service

import com.google.android.gms.tasks.OnSuccessListener

internal class SaveUserSuccessListener(
        private val attempt: SaveUserAttempt
) : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        attempt.action.done()
    }
}
