package co.jalrinor.jalrinor.activitys

internal class VocabularyActivityVocAdapterClosure2x2(private val activity: VocabularyActivity)
    : Function0<Unit> {
    override fun invoke() = activity.sortData()
}
