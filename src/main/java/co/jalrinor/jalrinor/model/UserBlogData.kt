/*
 * Holds a user's subscription, follower and block data read from a Firestore document, and
 * parseDoc builds it from a snapshot.
 */
package co.jalrinor.jalrinor.model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Keys of the user document fields that parseDoc reads.
 */
const val SUBSCRIPTIONS = "subscriptions"

const val SUBSCRIBED_BY = "subscribed_by"

const val FOLLOWERS = "followers"

const val BLOCKED_USERS = "blocked_users"

const val BLOCK_COUNT = "block_count"

data class UserBlogData(
        val userId: String,
        val subscriptions: HashMap<String, Long> = HashMap(),
        val subscribedBy: HashMap<String, Long> = HashMap(),
        val followers: Long = 0,
        val blockedUsers: HashMap<String, Long> = HashMap(),
        val blockCount: Long = 0
) {
    companion object {

        /**
         * Map fields that are absent or not a HashMap become empty maps instead of failing.
         * Counters go through toString and then toLong, so a stored Long 5 gives 5 and a missing
         * field gives 0, but a stored 5.0 becomes "5.0" and makes toLong throw
         * NumberFormatException.
         */
        fun parseDoc(documentSnapshot: DocumentSnapshot): UserBlogData {
            val userId = documentSnapshot.id;
            val subscriptions = if (documentSnapshot.get(SUBSCRIPTIONS) is HashMap<*, *>)
                documentSnapshot.get(SUBSCRIPTIONS) as HashMap<String, Long> else HashMap<String, Long>();
            val subscribedBy = if (documentSnapshot.get(SUBSCRIBED_BY) is HashMap<*, *>)
                documentSnapshot.get(SUBSCRIBED_BY) as HashMap<String, Long> else HashMap<String, Long>();
            val followers = documentSnapshot.get(FOLLOWERS)?.toString()?.toLong() ?: 0L;
            val blockedUsers = if (documentSnapshot.get(BLOCKED_USERS) is HashMap<*, *>)
                documentSnapshot.get(BLOCKED_USERS) as HashMap<String, Long> else HashMap<String, Long>();
            val blockCount = documentSnapshot.get(BLOCK_COUNT)?.toString()?.toLong() ?: 0L;
            return UserBlogData(userId, subscriptions, subscribedBy, followers, blockedUsers, blockCount);
        }
    }
}
