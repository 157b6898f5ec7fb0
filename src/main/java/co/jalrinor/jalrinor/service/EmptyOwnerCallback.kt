/*
 * No-op completion for setOwnerToToken when one-time purchase tokens are restored.
 */
package co.jalrinor.jalrinor.service

internal object EmptyOwnerCallback: () -> Unit{
    override fun invoke() {}

}
