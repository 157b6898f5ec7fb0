/*
 * Returns the list element at an index that myRandom draws from 0 until the list size.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair

import java.util.ArrayList

internal object GrammaActivityStartPracticeGetRandFromClosure : (ArrayList<ParcelablePair>) -> ParcelablePair {
    override fun invoke(arr: ArrayList<ParcelablePair>): ParcelablePair {
        return arr[myRandom.random(0 until arr.size)]
    }
}
