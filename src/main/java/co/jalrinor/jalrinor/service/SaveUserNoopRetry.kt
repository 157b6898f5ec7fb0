/*
 * A single shared function object that does nothing when called.
 */
package co.jalrinor.jalrinor.service

internal object SaveUserNoopRetry : () -> Unit {
    override fun invoke() {}
}
