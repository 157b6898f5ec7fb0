/*
 * Shows a paged feed of blog posts from the Firestore "blog" collection, newest first, in a
 * swipe-to-refresh RecyclerView. Once the view exists, it reads the current user's "blog-data"
 * document, and only after that read finishes does it build the adapter and the LivePagedList
 * whose lists are fed into it. The feed type from the fragment arguments goes to the data source
 * factory, and whether it is the my-posts type goes to the adapter. The delete and block callbacks
 * change items in the current snapshot in place and then ask the adapter to redraw.
 */
package co.jalrinor.jalrinor.blog.blog_screen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.TranslationActivity
import co.jalrinor.jalrinor.blog.blog_screen.post_list.PostDataSourceFactory
import co.jalrinor.jalrinor.blog.blog_screen.post_list.PostListPagingAdapter
import co.jalrinor.jalrinor.blog.blog_screen.post_list.userCache
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.Query

import kotlinx.android.synthetic.main.fragment_feed.view.*

const val ARG_FEED_TYPE = "feed_type"
/**
 * Stored in the arguments under ARG_FEED_TYPE and passed on to PostDataSourceFactory.
 */
const val FEED_TYPE_COMMON = 0
const val FEED_TYPE_SUBSCRIPTIONS = 1
const val FEED_TYPE_MY_POSTS = 2

class FeedFragment : Fragment() {
    var type = FEED_TYPE_COMMON
    private var postPagingAdapter: PostListPagingAdapter? = null
    /**
     * Null until initRecycler has run; refresh, delete and block reach the current data source and
     * snapshot through it.
     */
    var posts: LiveData<PagedList<PostEntity>>? = null
    /**
     * Filled by the callbacks in initViews, and blockUser writes block times into it.
     */
    var userBlogData: UserBlogData? = null

    companion object {
        fun newInstance(feedType: Int = FEED_TYPE_COMMON) =
            FeedFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FEED_TYPE, feedType)
                }
            }
    }

    /**
     * Rows are matched by postId, and a matched row is redrawn only when the entities are not
     * equal, so changing a field such as isDeleted changes its contents.
     */
    private val differConfig = object : DiffUtil.ItemCallback<PostEntity>() {
        override fun areItemsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
            return oldItem.postId == newItem.postId
        }

        override fun areContentsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing key fall back to the common feed.
        type = arguments?.getInt(ARG_FEED_TYPE, FEED_TYPE_COMMON) ?: FEED_TYPE_COMMON

        initViews()
        initListeners()
    }

    fun initRecycler(userBlogData: UserBlogData, toLoad: List<PostEntity>? = null) {
        // The Firestore callback that calls this can arrive after the view is gone, so it returns
        // without building anything.
        if (view?.blogRecycler == null) {
            return
        }

        val baseQuery = FirebaseService.myFirebaseService.db.collection("blog")
            .orderBy("timestamp", Query.Direction.DESCENDING)

        val newAdapter = PostListPagingAdapter(
            differConfig,
            userBlogData,
            requireView().blogRecycler,
            type == FEED_TYPE_MY_POSTS,
            this::deleteItem,
            this::translate,
            this::blockUser
        )

        // Each load asks the data source for ten posts at a time.
        val config = PagedList.Config.Builder()
            .setPageSize(10)
            .build()

        val source = PostDataSourceFactory(baseQuery, type, userBlogData, toLoad)
        val livePosts = LivePagedListBuilder(source, config).build()
        posts = livePosts

        // Every new PagedList, including the one built after a refresh invalidates the source,
        // goes to the adapter and stops the refresh spinner. The observer is tied to the view
        // lifecycle.
        livePosts.observe(viewLifecycleOwner, Observer {
            postPagingAdapter?.submitList(it)

            requireView().blogSwipe.isRefreshing = false
        })

        with(requireView().blogRecycler) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = newAdapter
        }
        postPagingAdapter = newAdapter
    }

    private fun initDecorations() {
        with(DividerItemDecoration(context, RecyclerView.VERTICAL)) {
            context?.let { context ->
                ContextCompat.getDrawable(context, R.drawable.blog_recycler_view_divider)?.let {
                    setDrawable(it)
                }
            }

            requireView().blogRecycler.addItemDecoration(this)
        }
    }

    private fun initViews() {
        User.myUser?.apply {
            uid?.let { userId ->
                FirebaseService.myFirebaseService.db.collection("blog-data").document(userId).get()
                    .addOnSuccessListener {
                        userBlogData = UserBlogData.parseDoc(it)
                    }
                    .addOnFailureListener {
                        // No stored blog data could be read, start with a fresh one
                        userBlogData = UserBlogData(userId)
                    }
                    .addOnCompleteListener {
                        // This runs after success or failure, so the recycler is built with either
                        // parsed or fresh data. If there is no user or uid, nothing is ever
                        // loaded.
                        userBlogData?.let {
                            initRecycler(it)
                        }
                    }
            }
        }
    }

    private fun initListeners() {
        requireView().blogSwipe.setOnRefreshListener {
            // Reset the list
            requireView().blogSwipe.isRefreshing = true

            // Invalidating makes the LivePagedList build a new data source from the factory and
            // emit a fresh list. The shared userCache is cleared along with it.
            posts?.value?.dataSource?.invalidate()
            userCache.clear()
        }
    }

    private fun deleteItem(postPos: Int, postId: String) {
        activity?.let { activity ->
            val splash = WaitSplash(activity, activity.findViewById<ConstraintLayout>(R.id.fragmentFeedRoot))
            splash.show()

            FirebaseService.myFirebaseService.db.collection("blog").document(postId).delete()
                .addOnCompleteListener {
                    try {
                        splash.hide()
                        // A failed delete only hides the splash and leaves the row as it is.
                        if (!it.isSuccessful) return@addOnCompleteListener
                        // The post is flagged in the loaded snapshot rather than removed, so
                        // postPos stays a valid index for the adapter. Any exception here is
                        // ignored.
                        posts?.value?.snapshot()?.get(postPos)?.isDeleted = true
                        postPagingAdapter?.notifyItemChanged(postPos)
                    } catch (e: Exception) {
                    }
                }
        }
    }

    private fun translate(postText: String) {
        // TranslationActivity receives the post text under the "to_translate" extra.
        val intent = Intent(context, TranslationActivity::class.java)
        intent.putExtra("to_translate", postText)
        startActivity(intent)
    }

    private fun blockUser(userToBlock: String) {
        // Every already-loaded post by that author is flagged as deleted in place. The block time,
        // in epoch millis, is recorded in userBlogData.blockedUsers.
        posts?.value?.snapshot()?.forEach { post ->
            if (post.authorId == userToBlock) {
                post.isDeleted = true
            }

            userBlogData?.blockedUsers?.put(userToBlock, System.currentTimeMillis())

            postPagingAdapter?.notifyDataSetChanged()
        }
    }
}
