/*
 * Reads text and image files from the app's assets and turns them into lists of words, vocabulary
 * pairs, phrase triples and dialogue triples. Most paths begin with the current user's learned or
 * native language folder. Vocabulary and dialogue text uses "#" between entries and "###" between
 * groups, while phrase lists use commas. The list readers return null when a file can't be read,
 * and processAssets shows an error dialog instead. A separate helper draws distinct random
 * elements from a list.
 */
package co.jalrinor.jalrinor.Utills

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.appcompat.app.AlertDialog
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.customDataStructs.ParcelablePair
import co.jalrinor.jalrinor.structs.User
import java.io.IOException

object AssetsUtills {

    /**
     * Returns null only when readFile fails; an empty file yields a list holding one empty string.
     */
    fun getContentListDividedBy(context: Context, divider: String, filename: String): ArrayList<String>? {
        return readFile(context, filename)?.let {
            return ArrayList(it.split(divider))
        } ?: return null
    }

    /**
     * Pairs the learned-language word with the native word at the same index. For example, "a#b"
     * and "x#y" give (a,x) and (b,y).
     */
    fun getLangPairFor(context: Context, filename: String): ArrayList<ParcelablePair>?{

        val wordsToLearn: ArrayList<String> = arrayListOf()
        val nativeWords: ArrayList<String> = arrayListOf()

        try {

            // A null User.myUser throws inside the try, so this also ends in a null result.
            var stream = context.assets.open("${User.myUser!!.languageToLearn}/vocabulary/$filename.txt")
            stream.readBytes().toString(Charsets.UTF_8).split("#").forEach {
                wordsToLearn.add(it)
            }
            stream.close()

            stream = context.assets.open("${User.myUser!!.nativeLanguage}/vocabulary/$filename.txt")
            stream.readBytes().toString(Charsets.UTF_8).split("#").forEach {
                nativeWords.add(it)
            }
            stream.close()

        } catch (e: Exception) {

            return null

        }

        // Differing entry counts mean the two files don't line up, so no pairs are built.
        if (wordsToLearn.size != nativeWords.size){

            return null

        } else {

            val ret = arrayListOf<ParcelablePair>()

            for (i in wordsToLearn.indices) {
                ret.add(ParcelablePair(wordsToLearn[i],nativeWords[i]))
            }

            return ret

        }

    }

    /**
     * Each comma-separated item is "word noun", split on a space. The native file contributes only
     * its first word. Any item without a space throws out of range, and the whole call returns
     * null.
     */
    fun getListOfPhrases(context: Context) : ArrayList<Triple<String, String, String>>? {

        var wordsToLearn: ArrayList<String> = arrayListOf()
        var nativeWords: ArrayList<String> = arrayListOf()
        var nounsTo: ArrayList<String> = arrayListOf()

        val ret = arrayListOf<Triple<String, String, String>>()

        try {

            var stream = context.assets.open("${User.myUser!!.languageToLearn}/vocabulary/phrases/phrases_list.txt")
            stream.readBytes().toString(Charsets.UTF_8).split(",").forEach {
                val data = it.split(' ')
                wordsToLearn.add(data[0])
                nounsTo.add(data[1])
            }
            stream.close()

            stream = context.assets.open("${User.myUser!!.nativeLanguage}/vocabulary/phrases/phrases_list.txt")
            stream.readBytes().toString(Charsets.UTF_8).split(",").forEach {
                nativeWords.add(it.split(' ')[0])
            }
            stream.close()

        } catch (e: Exception) {

            return null

        }

        // nounsTo grows together with wordsToLearn, so this one check keeps all three lists the
        // same length.
        if (wordsToLearn.size != nativeWords.size){

            return null

        } else {

            for (i in nounsTo.indices) {
                ret.add(Triple(wordsToLearn[i],nativeWords[i],nounsTo[i]))
            }

            return ret

        }

    }

    /**
     * Returns null on any exception. BitmapFactory itself can also return null for undecodable
     * data.
     */
    fun loadImg(context: Context, filePath: String): Bitmap? {
        return try { context.assets.open(filePath).let { return BitmapFactory.decodeStream(it).also { _ -> it.close() } } } catch (e: Exception) { null }
    }

    /**
     * Every "#" entry of every "###" topic is passed to processing in file order. An unreadable
     * file shows the error dialog.
     */
    fun processAssets(context: Context, filepath: String, processing: (String) -> Any) {
        readFile(context, filepath)?.apply {
            split("###")
                    .forEach{ topic ->
                        topic.split("#").forEach { processing(it) }
                    }
        } ?: run {
            dataNotFound(context)
        }
    }
    /**
     * Makes ten draws that share one used list, so the result holds at most ten distinct elements,
     * fewer when dataList is shorter.
     */
    fun <T> getArrWithRandom(dataList: ArrayList<T>): ArrayList<T> {
        val usedIdx = arrayListOf<T>()
        val ret = arrayListOf<T>()
        for (i in 0..9) {
            getRandomElementFromArray(usedIdx, dataList)?.also {
                ret.add(it)
            }
        }
        return ret
    }
    /**
     * tempArr records elements already returned. Once it contains all of arr, this returns null
     * instead of drawing forever.
     */
    fun <T> getRandomElementFromArray(tempArr: ArrayList<T>, arr: ArrayList<T>): T? {
        fun fNeverBelow(): T? {
            return when {
                arr.isNotEmpty() -> {
                    var f: () -> T? = { arr[0] }
                    // draws again until an element not yet in tempArr comes up
                    f = {
                        val randomEl = arr[myRandom.random(0 until arr.size)]
                        when {
                            tempArr.containsAll(arr) -> null
                            tempArr.contains(randomEl) -> f()
                            else -> randomEl.also { i -> tempArr.add(randomEl) }
                        }
                    }
                    f()
                }
                else -> null
            }
        }
        return fNeverBelow()
    }

    /**
     * Only IOException is caught here, and it gives null.
     */
    fun readFile(context: Context, filename: String): String? {
        try { context.assets.open(filename).also { stream -> return stream.readBytes().toString(Charsets.UTF_8).also { stream.close() } } } catch (e: IOException) { return null }
    }
    /**
     * A null return means the file in the learned-language folder couldn't be read.
     */
    fun getTripleContent(context: Context, filename: String): ArrayList<Triple<String, String, String>>? {
        val dialogue = arrayListOf<Triple<String, String, String>>()
        readFile(context, "${User.myUser!!.languageToLearn}/$filename")?.also { content ->
            content.split("###").forEach {
                val line = it.split("#")
                // Segments with fewer than three fields are skipped without a trace.
                try { dialogue.add(Triple(line[0], line[1], line[2])) } catch (e: Exception) {}
            }
        } ?: return null

        return dialogue
    }
    /**
     * From Lollipop on, the dialog uses the Material alert theme. Earlier versions get the default
     * builder.
     */
    fun dataNotFound(context: Context) {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
        } else {
            AlertDialog.Builder(context)
        }).apply {
            setTitle(R.string.err_title)
            setMessage(R.string.no_resurses)
            // The empty listener adds nothing, so OK only closes the dialog.
            setPositiveButton(android.R.string.ok) { dialog, which -> }
            show()
        }
    }

}
