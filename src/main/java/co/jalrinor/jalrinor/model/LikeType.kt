/*
 * Enumerates the two like kinds, each carrying a fixed emoji name.
 */
package co.jalrinor.jalrinor.model

enum class LikeType(val emojiName: String) {
    HIVE("hiveBy"),
    HUGS("hugsBy")
}
