/*
 * Shows a paged, newest-first list of blog posts read from the Firestore "blog" collection, with
 * pull-to-refresh and a button that opens PostActivity to write a post. On start it fetches the
 * signed-in user's "blog-data" document, and only once that fetch settles does initRecycler build
 * the paging list, because the adapter and data source both need the UserBlogData. When
 * PostActivity reports an added post, the loaded items plus the new post are passed back into
 * initRecycler as toLoad. Each rebuild makes a new adapter and a new LiveData, and the refresh
 * spinner is cleared when a page list arrives.
 */
package co.jalrinor.jalrinor.blog.blog_screen

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.activitys.BaseActivity
import co.jalrinor.jalrinor.blog.blog_screen.post_list.PostDataSourceFactory
import co.jalrinor.jalrinor.blog.blog_screen.post_list.PostListAdapter
import co.jalrinor.jalrinor.blog.blog_screen.post_list.PostListPagingAdapter
import co.jalrinor.jalrinor.blog.post_screen.POST_ACTIVITY_REQUEST
import co.jalrinor.jalrinor.blog.post_screen.POST_ADDED
import co.jalrinor.jalrinor.blog.post_screen.PostActivity
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.Query

import kotlinx.android.synthetic.main.activity_blog.*

const val DB_BLOG = "blog"
const val DB_BLOG_DATA = "blog-data"

class BlogActivity : BaseActivity() {

    private var posts : LiveData<PagedList<PostEntity>>? = null
    private var postPagingAdapter : PostListPagingAdapter? = null
    private var postAdapter : PostListAdapter? = null
    var userBlogData : UserBlogData? = null

    var postList  = ArrayList<PostEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)

        initViews()
        initListeners()
    }

    /**
     * Builds a fresh adapter and PagedList pipeline on each call, loading pages of 10 from the
     * query; toLoad, when given, is handed to the data source factory along with the feed type.
     */
    private fun initRecycler(userBlogData: UserBlogData,toLoad  : List<PostEntity>? = null){
        val postListAdapter = PostListPagingAdapter(differConfig,userBlogData,blogRecycler)
        val myConfig = PagedList.Config.Builder().setPageSize(10).build()



        val query = FirebaseService.myFirebaseService.db.collection("blog").orderBy("timestamp",Query.Direction.DESCENDING)
        val dataSource =  PostDataSourceFactory(query,FEED_TYPE_COMMON,toLoad = toLoad, userBlogData = userBlogData)
        // The builder needs a factory keyed by Int, so the factory is cast to that type here.
        val fireList = LivePagedListBuilder<Int,PostEntity>(dataSource as DataSource.Factory<Int, PostEntity>,myConfig).build()

        posts = fireList
        // Each new PagedList, whether from a first load or from an invalidated source, is pushed
        // into the adapter and ends any refresh animation.
        posts!!.observe(this, Observer {
            postPagingAdapter?.submitList(it)
            blogSwipe.isRefreshing = false
        })



        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        blogRecycler.apply {
            this.layoutManager = layoutManager
            adapter = postListAdapter
        }
        // Kept so the observer above submits lists to the adapter that is now attached to the
        // recycler.
        postPagingAdapter = postListAdapter
    }

    private fun initDecorations(){
        val itemDecorator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.blog_recycler_view_divider).let {
            if (it != null) {
                itemDecorator.setDrawable(it)
            }
        }
        blogRecycler.addItemDecoration(itemDecorator)
    }

    /**
     * With no signed-in user there is no uid, so no fetch runs and the list is never built.
     */
    private fun initViews(){
        User.myUser?.uid?.let { uid ->
            FirebaseService.myFirebaseService.db.collection(DB_BLOG_DATA).document(uid).get().addOnSuccessListener {
                userBlogData = UserBlogData.parseDoc(it)
            }.addOnFailureListener {
                // A missing or failed read still yields a usable UserBlogData for this uid, so the
                // feed can load.
                userBlogData = UserBlogData(uid)
            } .addOnCompleteListener {
                // Builds the list once the fetch has finished either way; if userBlogData is still
                // null here nothing is shown.
                userBlogData?.let { blogData ->
                    initRecycler(blogData) }
            }
        }

        initDecorations()

    }

    private fun initListeners(){
        makePostButton.setOnClickListener {
            val intent = Intent(this,PostActivity::class.java)
            startActivityForResult(intent,POST_ACTIVITY_REQUEST)
        }

        blogSwipe.setOnRefreshListener {
            // Invalidating the current source makes the LivePagedListBuilder produce a new
            // PagedList, which the observer then delivers.
            posts?.value?.dataSource?.invalidate()
            blogSwipe.isRefreshing = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("ADDING_RESULT","${requestCode} ${resultCode} ${data?.getStringExtra("doc_id")}")

        // Only a post that PostActivity reports as added is merged in; other results are logged
        // and ignored.
        if (requestCode == POST_ACTIVITY_REQUEST && resultCode == POST_ADDED){
            if (data != null) {
                data.getParcelableExtra<PostEntity>("post")?.let {
                    userBlogData?.let { sdata ->
                        val newList = posts?.value?.snapshot()?.let { ArrayList(it) }
                        newList?.add(0,it)

                        if (newList != null) {
                            initRecycler(userBlogData = sdata, toLoad = newList)
                        }
                    }
                    blogRecycler?.smoothScrollToPosition(0)
                }
            }
        }
    }

    /**
     * Rows match by postId, and a matched row is redrawn only when equals reports a change.
     */
    private val differConfig : DiffUtil.ItemCallback<PostEntity> =  object : DiffUtil.ItemCallback<PostEntity>(){
        override fun areItemsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
            return oldItem.postId == newItem.postId
        }

        override fun areContentsTheSame(oldItem: PostEntity, newItem: PostEntity): Boolean {
            return oldItem == newItem
        }

    }
}
