/*
 * Function object that reports one more finished step through oneMoreDone.
 */
package co.jalrinor.jalrinor.activitys

class StartActivityCloneProgressForVocabularyPart1Done(private val oneMoreDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        oneMoreDone()
    }
}
