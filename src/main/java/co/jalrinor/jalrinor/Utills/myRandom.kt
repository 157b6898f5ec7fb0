package co.jalrinor.jalrinor.Utills

object myRandom {

    // a uniform pick in the range; an empty range gives its start
    fun random(range: IntRange): Int {
        return if (range.isEmpty()) range.first else range.random()
    }
}
