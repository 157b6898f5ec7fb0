/*
 * Merges a purchase update into the cached user, saves it locally, then starts a retryable
 * Firestore write. The stored premium end date is only ever pushed later, never earlier. Setting
 * the unlimited flag needs just the SKU key to be present in the map.
 */
package co.jalrinor.jalrinor.service

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import co.jalrinor.jalrinor.structs.User

import java.util.concurrent.atomic.AtomicReference

internal class SaveUserAction(
        val update: HashMap<String, Any?>,
        val activity: AppCompatActivity,
        val done: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // A missing date counts as 0, so the stored date wins: stored 500 and update 300 keep 500.
        val rawEndDate = (update["premium_end_date"] ?: "0").toString().toLong()
        val endDate = if (User.myUser!!.premiumEndDate > rawEndDate) {
            User.myUser!!.premiumEndDate
        } else {
            rawEndDate
        }

        User.myUser!!.premiumEndDate = endDate

        if (update[PurchasesService.SKU_UNLIMITED] != null) {
            User.myUser!!.haveUnlimitedPremium = true
        }

        User.saveUserToStorage(activity, User.myUser!!)

        // The attempt keeps this reference so its error dialog can run it again
        val retry = AtomicReference<() -> Unit>()
        retry.set(SaveUserNoopRetry)
        // The reference has to exist before the attempt is built, because the attempt takes it;
        // the noop value is overwritten at once.
        retry.set(SaveUserAttempt(this, retry))
        retry.get()()

    }
}
