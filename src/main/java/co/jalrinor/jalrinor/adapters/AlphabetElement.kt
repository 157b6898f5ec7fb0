package co.jalrinor.jalrinor.adapters

import kotlin.Pair

data class AlphabetElement(
    var firstChar: Pair<String, String>? = null,
        var secChar: Pair<String, String>? = null,
        var thirdChar: Pair<String, String>? = null,
        var fourthChar: Pair<String, String>? = null
)
