package co.jalrinor.jalrinor.blog.blog_screen.post_list

import androidx.paging.ItemKeyedDataSource
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.blog.blog_screen.FEED_TYPE_MY_POSTS
import co.jalrinor.jalrinor.blog.blog_screen.FEED_TYPE_SUBSCRIPTIONS
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.structs.User
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query

/**
 * ItemKeyedDataSource implementation used to asynchronously fetch posts
 */
class PostDataSource(
    private val baseQuery: Query,
    private val feedType: Int,
    private val userBlogData: UserBlogData,
    private val toLoad: List<PostEntity>? = null
) :
    ItemKeyedDataSource<String, PostEntity>() {

    // Used to keep track of the last document snapshot in the current list
    private var lastItem: DocumentSnapshot? = null

    // Filters the posts according to the feed type
    // 1 - display only subscriptions
    // 2 - display only the user's own posts
    // any other value - display all
    // For every feed type, posts of blocked users are filtered out
    internal fun filterResult(list: List<PostEntity>) =
        when (feedType) {
            FEED_TYPE_SUBSCRIPTIONS -> list.filter { userBlogData.subscriptions.containsKey(it.authorId) }
            FEED_TYPE_MY_POSTS -> list.filter { it.authorId == userBlogData.userId }
            else -> list
        }.filter { !userBlogData.blockedUsers.containsKey(it.authorId) }


    // The initial load returns the first n number of posts, n being the requested load size
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<PostEntity>
    ) {
        // toLoad must not be empty, since last() throws on an empty list. The given posts are
        // passed on unfiltered and without author fetching; the complete listener delivers them
        // whether or not the lookup succeeds.
        if (toLoad != null) {
            // Later pages continue after the last post of the given list
            FirebaseService.myFirebaseService.db.collection("blog").document(toLoad.last().postId).get()
                .addOnSuccessListener { if (it.exists()) lastItem = it }
                .addOnCompleteListener { callback.onResult(toLoad) }
        } else {
            // Still empty when the failure listener runs, so a failed query yields an empty page.
            val listToLoad: MutableList<PostEntity> = mutableListOf()
            // Run a query based on the baseQuery value

            baseQuery.limit(params.requestedLoadSize.toLong()).get()
                .addOnFailureListener {
                    // Execute the callback anyway to load an empty state
                    callback.onResult(filterResult(listToLoad))
                }
                .addOnSuccessListener { snapshot ->
                    // Map the result of each document to a post object and add to the list
                    for (document in snapshot.documents) {
                        listToLoad.add(PostEntity.parseDocument(document))
                    }
                    // Set the last document in the current list
                    if (snapshot.documents.isNotEmpty()) lastItem = snapshot.documents.last()
                    // Fetch author data for each post. onResult is called when the author data has
                    // been fetched for every post
                    var count = 0
                    // Runs once per post, whether its author was cached or fetched; onResult fires
                    // only when count reaches the list size. With 3 posts and 1 cached author,
                    // count is 1 at once, then 3 after both fetches.
                    fun check() {
                        count++
                        if (count == listToLoad.size) callback.onResult(filterResult(listToLoad))
                    }
                    // No post of this page is shown: go on with the next page
                    if (listToLoad.isNotEmpty() && filterResult(listToLoad).isEmpty())
                        // When every post of this page is filtered out, the initial result is
                        // taken from the following pages instead; lastItem already points past
                        // this page, so loadAfter starts after it.
                        return@addOnSuccessListener loadAfter(LoadParams(listToLoad.last().postId, params.requestedLoadSize),
                            object : LoadCallback<PostEntity>() {
                                // Forwards the first non-empty page to the initial callback.
                                override fun onResult(data: List<PostEntity>) = callback.onResult(data)
                            })
                    // Nothing to fetch, load an empty state
                    if (listToLoad.isEmpty()) callback.onResult(listToLoad)
                    // An empty list skips this loop, so onResult is not called a second time.
                    for (post in listToLoad) {
                        if (userCache[post.authorId] == null) {
                            User.fetchUserFromDbByID(
                                post.authorId,
                                {
                                    // Add the user object to a cache
                                    userCache[post.authorId] = it
                                }
                            ) { check() }
                        } else check()
                    }
                }
        }
    }

    override fun getKey(item: PostEntity) = item.postId

    // Returns subsequent pages of post beyond the initial load
    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<PostEntity>
    ) {
        // Create empty post list where the results will be added
        val listToLoad: MutableList<PostEntity> = mutableListOf()
        // Add the startAfter clause to the query, pass the last document retrieved to the query
        var query = baseQuery.limit(params.requestedLoadSize.toLong())
        // Paging resumes from the stored snapshot, not from params.key; with no snapshot the query
        // starts again from the top of baseQuery.
        if (lastItem != null) query = query.startAfter(lastItem!!)
        // Execute the query
        query.get()
            .addOnFailureListener {
                // Execute the callback anyway to load an empty state
                callback.onResult(filterResult(listToLoad))
            }.addOnSuccessListener { snapshot ->
                // Map the result of each document to a Post object and add to the list
                for (document in snapshot.documents) {
                    listToLoad.add(PostEntity.parseDocument(document))
                }
                // Set the last document in the current list
                if (snapshot.documents.isNotEmpty()) lastItem = snapshot.documents.last()
                // Fetch author data for each post. onResult is called when the author data has
                // been fetched for every post
                var count = 0
                fun check() {
                    count++
                    if (count == listToLoad.size) callback.onResult(filterResult(listToLoad))
                }
                // No post of this page is shown: go on with the next page
                if (listToLoad.isNotEmpty() && filterResult(listToLoad).isEmpty())
                    // Same params again; lastItem has moved past the filtered page, so this
                    // repeats until a page has a visible post or comes back empty.
                    return@addOnSuccessListener loadAfter(params, callback)
                // Nothing to fetch, load an empty state
                if (listToLoad.isEmpty()) callback.onResult(listToLoad)
                for (post in listToLoad) {
                    if (userCache[post.authorId] == null) {
                        User.fetchUserFromDbByID(
                            post.authorId,
                            {
                                // Add the user object to a cache
                                userCache[post.authorId] = it
                            }
                        ) { check() }
                    } else check()
                }
            }
    }


    /**
     * Pages are only appended; this callback is never invoked.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<PostEntity>) {}
}
