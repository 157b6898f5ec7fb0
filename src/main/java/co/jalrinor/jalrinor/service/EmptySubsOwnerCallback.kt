/*
 * No-op completion for setOwnerToToken when subscription tokens are restored.
 */
package co.jalrinor.jalrinor.service

internal object EmptySubsOwnerCallback : () -> Unit{
    override fun invoke() {}

}
