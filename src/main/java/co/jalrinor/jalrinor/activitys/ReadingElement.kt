/*
 * Plain value holder for one reading track's name and asset paths.
 */
package co.jalrinor.jalrinor.activitys

class ReadingElement(val name: String, val txtDataPath: String,
                     val txtTranslationPath: String, val mp3DataPath: String,
                     val frontImgPath: String)
