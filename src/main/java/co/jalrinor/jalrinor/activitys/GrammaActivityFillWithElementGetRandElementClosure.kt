/*
 * Picks a random second value from arr that is not yet in tempArr and records it there, so
 * repeated calls sharing one tempArr hand out distinct values until every value in arr has been
 * used once.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

internal class GrammaActivityFillWithElementGetRandElementClosure(
    private val arr: ArrayList<ParcelablePair>,
    private val tempArr: ArrayList<String>
) :
    () -> String {

    override fun invoke(): String {
        val randomFill = AtomicReference<(() -> String)?>()
        randomFill.set { "" }
        class RandomFill(private val refresh: AtomicReference<(() -> String)?>) : () -> String {
            override fun invoke(): String {
                var way = arr[myRandom.random(0 until arr.size)].second

                // a value already taken is drawn again through refresh while one is left untaken; a new one is remembered
                if (tempArr.contains(way) && arr.any { !tempArr.contains(it.second) })
                    // The AtomicReference holds this same RandomFill, so the draw repeats
                    // recursively; with seconds a and b and tempArr holding a, drawing a retries
                    // until b is drawn, added and returned, while a full tempArr returns a repeat
                    // without adding it.
                    way = refresh.get()!!()
                else tempArr.add(way)
                return way
            }
        }
        randomFill.set(RandomFill(randomFill))
        return randomFill.get()!!()
    }
}
