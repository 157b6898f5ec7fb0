/*
 * Holds nine string constants naming test kinds, each constant's value spelled exactly like its
 * own name.
 */
package co.jalrinor.jalrinor.activitys

object TestType {
    const val LESSON = "LESSON"
    const val BUILD = "BUILD"
    const val LEARN = "LEARN"
    const val REMEMBER = "REMEMBER"
    const val GRE = "GRE"
    const val SAY = "SAY"
    const val HEAR = "HEAR"
    const val TOEFL = "TOEFL"
    const val EXERCISE = "EXERCISE"
}
