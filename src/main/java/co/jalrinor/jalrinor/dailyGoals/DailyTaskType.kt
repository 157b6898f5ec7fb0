/*
 * Enumerates three daily task kinds, each carrying a fixed string label.
 */
package co.jalrinor.jalrinor.dailyGoals

enum class DailyTaskType(val taskTypeStr: String) {
    WORDS("words"), POST("posts"), READING("reading")
}
