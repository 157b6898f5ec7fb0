/*
 * runTesting calls this once per type. For every pair in curListForTest it appends one TestElement
 * of that type. LEARN elements carry the pair with empty extras, and other types get three
 * distractor strings drawn at random from the second fields of fakePhraseList. A draw that repeats
 * a string already chosen for the same element is retried while an unused one remains. With fewer
 * than three distinct fakes, repeats are allowed, so the retries do not loop.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.Utills.myRandom
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement

internal class VocabularyActivityRunTestingFillListForClosure(private val activity: VocabularyActivity,
                                    private val fakePhraseList: ArrayList<ParcelablePair>,
                                    private val testList: ArrayList<TestElement>) : Function1<String, Unit> {

    override fun invoke(type: String) {
        activity.curListForTest!!.forEach { phrase ->

            val tempArr = ArrayList<String>()

            // Returns a random fake phrase not yet used for this test element, while one is left
            val getPharseMismatch = {
                var refresherMis: () -> String = { "" }

                refresherMis =
                        {
                            var r = fakePhraseList[myRandom.random(
                                    0 until fakePhraseList.size
                            )].second
                            if (r in tempArr && fakePhraseList.any { it.second !in tempArr }) r = refresherMis()
                            else tempArr.add(r)
                            r
                        }

                refresherMis()
            }


            if (type == "LEARN") {
                testList.add(TestElement(type, phrase.first, phrase.second, ParcelableTriple("", "", "")))
            } else {
                testList.add(TestElement(type, phrase.first, phrase.second, ParcelableTriple(getPharseMismatch(), getPharseMismatch(), getPharseMismatch())))
            }
        }
    }
}
