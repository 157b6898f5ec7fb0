/*
 * Picks a random word pair from the two lists and keeps it only if its first part has at most ten
 * characters. Longer picks are handed to the function in the shared reference.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

internal class GameActivityGetRandWordClosure(
    private val randomWords: ArrayList<ParcelablePair>,
    private val wordsArray: ArrayList<ParcelablePair>,
    private val tryToGetShort: AtomicReference<(() -> ParcelablePair?)?>
) : () -> ParcelablePair? {
    override fun invoke(): ParcelablePair? {
        val result = AssetsUtills.getRandomElementFromArray(
            randomWords,
            wordsArray
        )

        // words longer than 10 characters are replaced by another pick
        return if ((result?.first?.length ?: 0) > 10) {
            // The reference must already hold a function when invoke runs, or the !! throws. A
            // null pick counts as length 0, so it is returned as is.
            tryToGetShort.get()!!()
        } else {
            result
        }
    }
}
