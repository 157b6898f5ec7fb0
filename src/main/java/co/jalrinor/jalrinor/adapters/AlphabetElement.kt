/*
 * One alphabet row of up to four cells; a null pair leaves its cell hidden, and the pair's first
 * value is shown.
 */
package co.jalrinor.jalrinor.adapters


data class AlphabetElement(
    var firstChar: Pair<String, String>? = null,
        var secChar: Pair<String, String>? = null,
        var thirdChar: Pair<String, String>? = null,
        var fourthChar: Pair<String, String>? = null
)
