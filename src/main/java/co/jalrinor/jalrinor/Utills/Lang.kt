/*
 * Maps between the app's supported languages in several forms: Locale constants, lowercase name
 * keys, two- and three-letter codes, and flag drawables. Each mapping is a chain of equality
 * checks against the Locale constants, so a Locale matches only when its language, country and
 * variant all equal those of a constant. Each function has its own fallback for input it does not
 * match. The locales list and the capitalized languages array share one order, and langArrays
 * bundles them so a UI index can pick a name and its Locale together. A Locale goes to a code with
 * getISOTwoChars and comes back with getLocaleFromChars.
 */
package co.jalrinor.jalrinor.Utills

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import co.jalrinor.jalrinor.R
import java.util.Locale

object Lang {
    /**
     * Built from a single string, so its language part is the whole text lowercased, "ru_ru", not
     * "ru" with country "RU"; other code must compare against this constant rather than a freshly
     * built Russian Locale.
     */
    val RUSSIAN = Locale("ru_RU")
    val MANDARIN = Locale.CHINESE
    val SPANISH = Locale("es", "ES")
    /**
     * Locale.US carries country "US", so Locale("en") alone does not equal it and falls through
     * every mapping below.
     */
    val ENGLISH = Locale.US
    val ARABIC = Locale("ar")
    val HINDI = Locale("hin")
    val JAPANESE = Locale("ja")
    val URDU = Locale("ur")
    val KOREAN = Locale("ko")
    val GERMAN = Locale("de")
    val FRENCH = Locale("fr")

    /**
     * This order must match languages below index by index, because langArrays pairs the two by
     * position.
     */
    val locales = arrayListOf(ENGLISH, RUSSIAN, MANDARIN, SPANISH, ARABIC, HINDI, JAPANESE, URDU, KOREAN, GERMAN, FRENCH)

    /**
     * Lowercase keys returned by getLangStringFrom and accepted by getLocation; mandarin's value
     * is "chinese", not "mandarin".
     */
    const val english = "english"
    const val russian = "russian"
    const val mandarin = "chinese"
    const val spanish = "spanish"
    const val arabic = "arabic"
    const val hindi = "hindi"
    const val japanese = "japanese"
    const val urdu = "urdu"
    const val korean = "korean"
    const val german = "german"
    const val french = "french"

    /**
     * capitalize() upper-cases only the first letter, e.g. "chinese" becomes "Chinese".
     */
    val languages = arrayOf(english.capitalize(), russian.capitalize(), mandarin.capitalize(), spanish.capitalize(), arabic.capitalize(), hindi.capitalize(), japanese.capitalize(), urdu.capitalize(), korean.capitalize(), german.capitalize(), french.capitalize())
    /**
     * first holds display names and second holds Locales; index 2 gives "Chinese" together with
     * MANDARIN.
     */
    val langArrays = Pair(languages, locales)

    /**
     * Same codes as the first five keys matched in getLocaleFromChars.
     */
    const val japanese_chars = "ja"
    const val urdu_chars = "ur"
    const val korean_chars = "ko"
    const val german_chars = "de"
    const val french_chars = "fr"


    /**
     * Any Locale not matched above, SPANISH included, lands in the final branch and gets "spa".
     */
    fun getISOThreeChars(locale: Locale) = if (locale == RUSSIAN) "rus"
    else if (locale == ENGLISH)
        "eng"
    else if (locale == HINDI)
        "hin"
    else if (locale == ARABIC)
        "ara"
    else if (locale == MANDARIN)
        "chi"
    else if (locale == JAPANESE)
        "jpn"
    else if (locale == URDU)
        "urd"
    else if (locale == KOREAN)
        "kor"
    else if (locale == GERMAN)
        "deu"
    else if (locale == FRENCH)
        "fra"
    else
        "spa"

    /**
     * Falls back to "es" for any other Locale; MANDARIN maps to the region-tagged "zh-CN", which
     * is the exact form getLocaleFromChars expects back.
     */
    fun getISOTwoChars(locale: Locale) = if (locale == RUSSIAN) "ru"
    else if (locale == ENGLISH)
        "en"
    else if (locale == HINDI)
        "hi"
    else if (locale == ARABIC)
        "ar"
    else if (locale == MANDARIN)
        "zh-CN"
    else if (locale == JAPANESE)
        "ja"
    else if (locale == URDU)
        "ur"
    else if (locale == KOREAN)
        "ko"
    else if (locale == GERMAN)
        "de"
    else if (locale == FRENCH)
        "fr"
    else
        "es"

    /**
     * Locales outside the table get blog_bg instead of a flag.
     */
    fun getLanguageIconId(locale: Locale): Int {
        return if (locale == RUSSIAN)
            R.drawable.ru_s
        else if (locale == ENGLISH)
            R.drawable.en_s
        else if (locale == HINDI)
            R.drawable.hin_s
        else if (locale == ARABIC)
            R.drawable.arabic_s
        else if (locale == MANDARIN)
            R.drawable.china_s
        else if (locale == SPANISH)
            R.drawable.es_s
        else if (locale == JAPANESE)
            R.drawable.flag_japan
        else if (locale == URDU)
            R.drawable.flag_urdu
        else if (locale == KOREAN)
            R.drawable.flag_korea
        else if (locale == GERMAN)
            R.drawable.flag_german
        else if (locale == FRENCH)
            R.drawable.flag_franch
        else
            R.drawable.blog_bg
    }

    /**
     * Uses the same locale-to-drawable table as getLanguageIconId, resolved through ContextCompat
     * with the given context.
     */
    fun setCountryIcon(context: Context, view: ImageView, locale: Locale) {
        if (locale == RUSSIAN) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ru_s))
        } else if (locale == ENGLISH) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.en_s))
        } else if (locale == HINDI) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hin_s))
        } else if (locale == ARABIC) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arabic_s))
        } else if (locale == MANDARIN) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.china_s))
        } else if (locale == SPANISH) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.es_s))
        } else if (locale == JAPANESE) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_japan))
        } else if (locale == URDU) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_urdu))
        } else if (locale == KOREAN) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_korea))
        } else if (locale == GERMAN) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_german))
        } else if (locale == FRENCH) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flag_franch))
        } else {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blog_bg))
        }
    }

    /**
     * SPANISH is matched explicitly here, so null or any unmatched Locale returns null, letting
     * callers tell an unsupported language apart from Spanish.
     */
    fun getISOTwoCharsNullable(locale: Locale?) = if (locale == RUSSIAN) "ru"
    else if (locale == ENGLISH)
        "en"
    else if (locale == HINDI)
        "hi"
    else if (locale == ARABIC)
        "ar"
    else if (locale == MANDARIN)
        "zh-CN"
    else if (locale == SPANISH)
        "es"
    else if (locale == JAPANESE)
        "ja"
    else if (locale == URDU)
        "ur"
    else if (locale == KOREAN)
        "ko"
    else if (locale == GERMAN)
        "de"
    else if (locale == FRENCH)
        "fr"
    else
        null

    /**
     * Unmatched locales default to the english key.
     */
    fun getLangStringFrom(locale: Locale) = if (locale == RUSSIAN)
        russian
    else if (locale == ENGLISH)
        english
    else if (locale == HINDI)
        hindi
    else if (locale == ARABIC)
        arabic
    else if (locale == MANDARIN)
        mandarin
    else if (locale == SPANISH)
        spanish
    else if (locale == JAPANESE)
        japanese
    else if (locale == URDU)
        urdu
    else if (locale == KOREAN)
        korean
    else if (locale == GERMAN)
        german
    else if (locale == FRENCH)
        french
    else
        english

    /**
     * Exact, case-sensitive match on the codes getISOTwoChars produces; any other input, e.g. "zh"
     * or "EN", yields SPANISH.
     */
    fun getLocaleFromChars(lang: String) = when (lang) {
        "ja" -> JAPANESE
        "ur" -> URDU
        "ko" -> KOREAN
        "de" -> GERMAN
        "fr" -> FRENCH
        "ru" -> RUSSIAN
        "en" -> ENGLISH
        "hi" -> HINDI
        "ar" -> ARABIC
        "zh-CN" -> MANDARIN
        else -> SPANISH
    }

    /**
     * Only six keys are recognised; "japanese", "urdu", "korean", "german", "french" and any other
     * string resolve to ENGLISH.
     */
    fun getLocation(locationStr: String) = when (locationStr) {
        spanish -> SPANISH
        english -> ENGLISH
        arabic -> ARABIC
        hindi -> HINDI
        mandarin -> MANDARIN
        russian -> RUSSIAN
        else -> ENGLISH
    }

}
