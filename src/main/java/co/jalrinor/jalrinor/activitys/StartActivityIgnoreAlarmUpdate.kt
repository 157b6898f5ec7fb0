package co.jalrinor.jalrinor.activitys

/**
 * A (Long) -> Unit that drops its value, for callbacks whose result isn't used.
 */
internal object StartActivityIgnoreAlarmUpdate : (Long) -> Unit {

    // Does nothing with the value.
    override fun invoke(value: Long) {}

}
