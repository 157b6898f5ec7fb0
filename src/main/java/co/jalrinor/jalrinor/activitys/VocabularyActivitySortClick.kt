/*
 * Callback given to VocabularySummaryAdapter that toggles sorting through sortData.
 */
package co.jalrinor.jalrinor.activitys

internal class VocabularyActivitySortClick(private val activity: VocabularyActivity)
    : Function0<Unit> {
    override fun invoke() = activity.sortData()
}
