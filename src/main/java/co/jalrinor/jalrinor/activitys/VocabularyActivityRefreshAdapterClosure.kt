package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.adapters.VocabularyItem

object VocabularyActivityRefreshAdapterClosure : Comparator<VocabularyItem> {
    /**
     * Arguments are swapped, so items with higher progress sort first, giving descending order.
     */
    override fun compare(i1: VocabularyItem, i2: VocabularyItem): Int =
            i2.progress.compareTo(i1.progress)
}
