/*
 * Models a post stored in Cloud Firestore and carries it between Android components. Firestore
 * data comes in through parseDocument and goes back out through toMap. writeToParcel and CREATOR
 * move the whole object through a Parcel, including postId and isDeleted. The two parcel methods
 * must keep the same field order.
 */
package co.jalrinor.jalrinor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Field keys shared by toMap and parseDocument, so renaming one changes the stored document
 * schema.
 */
const val AUTHOR_ID = "authorId"

const val AUTHOR_NAME = "authorName"

const val POST_TEXT = "postText"

const val TIMESTAMP = "timestamp"

const val IS_SUBSCRIBED = "isSubscribed"

const val HIVE_BY = "hiveBy"

const val HUGS_BY = "hugsBy"

const val HIDDEN_BY = "hiddenBy"

/**
 * Cloud Firestore post document schema
 */
data class PostEntity(
        var postId: String,
        val authorId: String,
        val authorName: String,
        val postText: String,
        val timestamp: Long,
        val isSubscribed: Boolean = false,
        val hiveBy: ArrayList<String> = ArrayList(),
        val hugsBy: ArrayList<String> = ArrayList(),
        val hiddenBy: ArrayList<String> = ArrayList(),
        var isDeleted: Boolean = false
): Parcelable {

    /**
     * Builds the document body for a Firestore write. postId is left out because parseDocument
     * takes it from the document id, and isDeleted is left out so it is never stored.
     */
    fun toMap(): HashMap<String, Any> {
        return hashMapOf(
                AUTHOR_ID to authorId,
                AUTHOR_NAME to authorName,
                POST_TEXT to postText,
                TIMESTAMP to timestamp,
                IS_SUBSCRIBED to isSubscribed,
                HIVE_BY to hiveBy,
                HUGS_BY to hugsBy,
                HIDDEN_BY to hiddenBy
        )
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postId);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeString(postText);
        dest.writeLong(timestamp);
        // Flags are written as 1 or 0, and CREATOR reads any nonzero value as true.
        dest.writeInt(if (isSubscribed) 1 else 0);
        // Each list is written as its size followed by its strings, so the reader knows how many
        // strings to take; for example, two ids are written as 2, id1, id2.
        dest.writeInt(hiveBy.size);
        hiveBy.forEach { dest.writeString(it); }

        dest.writeInt(hugsBy.size);
        hugsBy.forEach { dest.writeString(it); }

        dest.writeInt(hiddenBy.size);
        hiddenBy.forEach { dest.writeString(it); }

        dest.writeInt(if (isDeleted) 1 else 0);
    }

    companion object {

        /**
         * A missing text field becomes the string "null" through toString, while a missing or
         * mistyped timestamp or isSubscribed makes the cast throw. List fields that are absent or
         * not an ArrayList become empty lists, and isDeleted keeps its default of false.
         */
        fun parseDocument(documentSnapshot: DocumentSnapshot): PostEntity {
            val postId = documentSnapshot.id;
            val authorId = documentSnapshot.get(AUTHOR_ID).toString();
            val authorName = documentSnapshot.get(AUTHOR_NAME).toString();
            val postText = documentSnapshot.get(POST_TEXT).toString();
            val timestamp = documentSnapshot.get(TIMESTAMP) as Long;
            val isSubscribed = documentSnapshot.get(IS_SUBSCRIBED) as Boolean;
            val hiveBy = if (documentSnapshot.get(HIVE_BY) is ArrayList<*>)
                documentSnapshot.get(HIVE_BY) as ArrayList<String> else ArrayList();
            val hugsBy = if (documentSnapshot.get(HUGS_BY) is ArrayList<*>)
                documentSnapshot.get(HUGS_BY) as ArrayList<String> else ArrayList();
            val hiddenBy = if (documentSnapshot.get(HIDDEN_BY) is ArrayList<*>)
                documentSnapshot.get(HIDDEN_BY) as ArrayList<String> else ArrayList();
            return PostEntity(postId, authorId, authorName, postText, timestamp, isSubscribed, hiveBy,
                    hugsBy, hiddenBy);
        }

        @JvmField val CREATOR = object : Parcelable.Creator<PostEntity> {
            override fun createFromParcel(source: Parcel): PostEntity {
                // Reads must follow the exact order of writeToParcel, and a null string at any
                // slot makes !! throw.
                val postId = source.readString()!!;
                val authorId = source.readString()!!;
                val authorName = source.readString()!!;
                val postText = source.readString()!!;
                val timestamp = source.readLong();
                val isSubscribed = source.readInt() != 0;
                val hiveBySize = source.readInt();
                // Presizing with the count just read avoids regrowing the list while the strings
                // are added.
                val hiveBy = ArrayList<String>(hiveBySize);
                for (i in 0 until hiveBySize) { hiveBy.add(source.readString()!!) }

                val hugsBySize = source.readInt();
                val hugsBy = ArrayList<String>(hugsBySize);
                for (i in 0 until hugsBySize) { hugsBy.add(source.readString()!!) }

                val hiddenBySize = source.readInt();
                val hiddenBy = ArrayList<String>(hiddenBySize);
                for (i in 0 until hiddenBySize) { hiddenBy.add(source.readString()!!) }

                val isDeleted = source.readInt() != 0;
                return PostEntity(postId, authorId, authorName, postText, timestamp, isSubscribed,
                        hiveBy, hugsBy, hiddenBy, isDeleted);
            }
            override fun newArray(size: Int): Array<PostEntity?> { return arrayOfNulls(size); }
        }
    }
}
