/*
 * Function object taking no arguments whose invoke always returns null, as its Nothing? type
 * allows.
 */
package co.jalrinor.jalrinor.activitys

internal object GameActivityGetRandWordNoPick : () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }
}
