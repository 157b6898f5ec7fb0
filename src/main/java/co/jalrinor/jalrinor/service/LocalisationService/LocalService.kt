/*
 * Picks one LocalisationItem implementation from the signed-in user's native language and caches
 * it in a single shared LocalService. The item is built the first time localItem is read and
 * reused afterwards. Because currLocalisationItem is a public var, setting it to null makes the
 * next read rebuild it from the current user.
 */
package co.jalrinor.jalrinor.service.LocalisationService

import co.jalrinor.jalrinor.service.LocalisationService.items.ArabicLocItem
import co.jalrinor.jalrinor.service.LocalisationService.items.EnglishItem
import co.jalrinor.jalrinor.service.LocalisationService.items.HindiLocItem
import co.jalrinor.jalrinor.service.LocalisationService.items.LocalisationItem
import co.jalrinor.jalrinor.service.LocalisationService.items.MandarinLocItem
import co.jalrinor.jalrinor.service.LocalisationService.items.RussianLocItem
import co.jalrinor.jalrinor.service.LocalisationService.items.SpainLocItem
import co.jalrinor.jalrinor.structs.User

class LocalService {

    companion object {
        @JvmField val instance = LocalService()
        fun getInstance() = instance
    }

    var currLocalisationItem: LocalisationItem? = null

    private fun createLocalisationItem(): LocalisationItem {
        // A null user or a null nativeLanguage falls back to "english", and any unmatched value,
        // e.g. "french", also yields EnglishItem.
        return when (User.myUser?.nativeLanguage ?: "english") {
            "spanish" -> SpainLocItem()
            "arabic" -> ArabicLocItem()
            "chinese" -> MandarinLocItem()
            "hindi" -> HindiLocItem()
            "russian" -> RussianLocItem()
            else -> EnglishItem()
        }
    }

    // Created on first access from the user's native language
    val localItem: LocalisationItem
        get() {
            if (currLocalisationItem == null) {
                currLocalisationItem = createLocalisationItem()
            }
            return currLocalisationItem!!
        }
}
