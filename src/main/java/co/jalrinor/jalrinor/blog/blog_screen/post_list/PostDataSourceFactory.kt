/*
 * Builds a new PostDataSource from the same query, feed type, user data and optional preloaded
 * list whenever paging asks, and publishes each one through LiveData so observers can reach the
 * current source.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import com.google.firebase.firestore.Query

/**
 * Factory class used for creating instances of PostDataSource
 */
class PostDataSourceFactory(
    private val baseQuery: Query,
    private val feedType: Int,
    private val userBlogData: UserBlogData,
    private val toLoad: List<PostEntity>? = null
) : DataSource.Factory<String, PostEntity>() {
    /**
     * postValue is asynchronous, so observers may see a new source only after create has returned
     * it.
     */
    var postLiveData = MutableLiveData<PostDataSource>()
    override fun create(): DataSource<String, PostEntity> {
        // Each call needs a fresh instance, because an invalidated paging DataSource cannot be
        // reused.
        val source = PostDataSource(baseQuery, feedType, userBlogData, toLoad)
        // Expose the data source through a LiveData object
        postLiveData.postValue(source)
        return source
    }
}
