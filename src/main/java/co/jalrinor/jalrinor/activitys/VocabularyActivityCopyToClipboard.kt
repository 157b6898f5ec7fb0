/*
 * Callback given to VocabularySummaryAdapter that forwards a string to copyStrToClip.
 */
package co.jalrinor.jalrinor.activitys

internal class VocabularyActivityCopyToClipboard(private val activity: VocabularyActivity)
    : Function1<String, Unit> {
    override fun invoke(msg: String) = activity.copyStrToClip(msg)
}
