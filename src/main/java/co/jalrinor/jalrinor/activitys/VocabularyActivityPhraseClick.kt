/*
 * Row-click callback given to PhrasesAdapter that forwards the position to onPhraseClicked.
 */
package co.jalrinor.jalrinor.activitys

internal class VocabularyActivityPhraseClick(private val activity: VocabularyActivity)
    : Function1<Int, Unit> {
    override fun invoke(index: Int) = activity.onPhraseClicked(index)
}
