/*
 * Handles the words test button. It fills curListForTest with 10 distinct random rows from
 * dataList, skipping header slot 0, and records each pair's test position and row in
 * curListForTestHelp. It then draws 40 more distinct rows that are not among those 10 and passes
 * them to runTesting as distractors. A duplicate draw retries recursively, so the group needs at
 * least 50 distinct pairs besides the header.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View
import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair

internal class VocabularyActivityGetVocabularyForClosure(
        private val activity: VocabularyActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.curListForTest = ArrayList()
        activity.curListForTestHelp = ArrayList()

        val arr = ArrayList<ParcelablePair>()
        var reSearch: (arr: ArrayList<ParcelablePair>, extraArr: ArrayList<ParcelablePair>) -> Unit = { _, _ -> }

        // Picks a random phrase not yet in either list, retrying on duplicates
        reSearch = { arr, extraArr ->
            val prog = myRandom.random(1 until activity.dataList.size)
            val item = activity.dataList[prog]
            val p = ParcelablePair(item.data.first, item.data.third)
            if (p !in arr && p !in extraArr) {
                if (extraArr.isEmpty()) {
                    activity.curListForTestHelp!!.add(Pair(arr.size, prog))
                }
                arr.add(p)
            } else {
                reSearch(arr, extraArr)
            }
        }

        repeat(10) { reSearch(activity.curListForTest!!, ArrayList()) }
        repeat(40) { reSearch(arr, activity.curListForTest!!) }

        for (k in activity.curListForTestHelp!!) {
        }


        activity.runTesting(arr)
    }
}
