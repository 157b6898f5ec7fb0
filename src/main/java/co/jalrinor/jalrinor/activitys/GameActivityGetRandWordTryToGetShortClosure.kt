package co.jalrinor.jalrinor.activitys

internal object GameActivityGetRandWordTryToGetShortClosure : () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }
}
