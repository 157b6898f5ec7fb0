/*
 * Binds blog posts to list rows and handles each row's two reaction buttons and its subscribe
 * button. Each click handler finds the row's current position and sends a Firestore write without
 * waiting for its result. It then changes the shared PostEntity or UserBlogData objects in place
 * and refreshes the row. Reactions live in array fields of the post's blog document; subscriptions
 * are timestamped map entries in both users' blog-data documents.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.model.LikeType
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import com.google.firebase.firestore.FieldValue

/**
 * The click handlers change postList items and userBlogData in place, and recyclerView is used
 * only to reach visible rows when a subscription changes.
 */
class PostListAdapter(private val postList: ArrayList<PostEntity>,
                      private val userBlogData: UserBlogData,
                      private val recyclerView: RecyclerView)
    : RecyclerView.Adapter<PostListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostListViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_blog, parent, false)
        return PostListViewHolder(itemView, userBlogData)
    }

    override fun getItemCount(): Int { return postList.size }

    /**
     * arrayUnion adds the user id only if it is absent, so repeated taps cannot duplicate it in
     * the stored array.
     */
    private fun sendLike(postId: String, likeType: LikeType) {
        FirebaseService.myFirebaseService
            .db
            .collection("blog")
            .document(postId)
            .update(likeType.emojiName, FieldValue.arrayUnion(userBlogData.userId))
    }

    /**
     * arrayRemove drops every occurrence of the user id, and a missing id leaves the array
     * unchanged.
     */
    private fun dislike(postId: String, likeType: LikeType) {
        FirebaseService.myFirebaseService
            .db
            .collection("blog")
            .document(postId)
            .update(likeType.emojiName, FieldValue.arrayRemove(userBlogData.userId))
    }

    /**
     * When isAdding is false, the current user's subscriptions map and the author's subscribed_by
     * map each get an entry with the same timestamp; when it is true, both entries are deleted.
     * The two writes are independent, so one can succeed while the other fails.
     */
    private fun changeSubsections(postAuthorId: String, isAdding: Boolean) {
        val db = FirebaseService.myFirebaseService.db
        if (!isAdding) {
            val currentTimeMillis = System.currentTimeMillis()
            db.collection("blog-data")
                .document(userBlogData.userId)
                .update("subscriptions.$postAuthorId", currentTimeMillis)
            db.collection("blog-data")
                .document(postAuthorId)
                .update("subscribed_by.${userBlogData.userId}", currentTimeMillis)
        } else {
            db.collection("blog-data")
                .document(userBlogData.userId)
                .update(hashMapOf<String, Any>("subscriptions.$postAuthorId" to FieldValue.delete()))
            db.collection("blog-data")
                .document(postAuthorId)
                .update(hashMapOf<String, Any>("subscribed_by.${userBlogData.userId}" to FieldValue.delete()))
        }
    }

    override fun onBindViewHolder(viewHolder: PostListViewHolder, position: Int) {
        val item = postList[position]
        viewHolder.bind(item)

        viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // While the list is being laid out, adapterPosition can be NO_POSITION, and then
                // the position captured at bind time is used.
                val pos = if(viewHolder.adapterPosition == RecyclerView.NO_POSITION)  { position } else { viewHolder.adapterPosition }
                val post = postList[pos]

                // Whether the user id is present decides the toggle: if present, the reaction is
                // removed and the normal background shown; if absent, it is added and the pressed
                // background shown. The local list changes regardless of the write's outcome.
                if (post.hiveBy.contains(userBlogData.userId)) {
                    dislike(post.postId, LikeType.HIVE)
                    post.hiveBy.remove(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setBackgroundResource(R.drawable.blog_post_button_action_bg)
                } else {
                    sendLike(post.postId, LikeType.HIVE)
                    post.hiveBy.add(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
                }
                // updateCounts reads the changed post, so it must run after the hiveBy update.
                viewHolder.updateCounts(post)
            }
        })

        viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val pos = if(viewHolder.adapterPosition == RecyclerView.NO_POSITION)  { position } else { viewHolder.adapterPosition }
                val post = postList[pos]

                // This is the same toggle as the hive button, using hugsBy and the HUGS field.
                if (post.hugsBy.contains(userBlogData.userId)) {
                    dislike(post.postId, LikeType.HUGS)
                    post.hugsBy.remove(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setBackgroundResource(R.drawable.blog_post_button_action_bg)
                } else {
                    sendLike(post.postId, LikeType.HUGS)
                    post.hugsBy.add(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
                }
                viewHolder.updateCounts(post)
            }
        })


        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.subscribeButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val pos = if(viewHolder.adapterPosition == RecyclerView.NO_POSITION)  { position } else { viewHolder.adapterPosition }
                val post = postList[pos]

                if (post.authorId == userBlogData.userId) {
                    // do nothing
                } else {
                    // This is true when the user is already subscribed. It is passed as isAdding,
                    // so true deletes the entries and false writes them.
                    val isChangingSubscription = userBlogData.subscriptions.containsKey(post.authorId)
                    changeSubsections(post.authorId, isChangingSubscription)
                    if (!isChangingSubscription) { // was not subscribed
                        userBlogData.subscriptions.put(post.authorId, System.currentTimeMillis())
                    } else {
                        userBlogData.subscriptions.remove(post.authorId)
                    }

                    val isSubscribing: Boolean = !isChangingSubscription
                    // For example, if the authors are [A, B, A] and a post by A is tapped, indices
                    // 0 and 2 are kept.
                    val filteredList: List<IndexedValue<PostEntity>> = postList.withIndex().filter {
                        it.value.authorId == post.authorId
                    }

                    filteredList.forEach {
                        // findViewHolderForAdapterPosition returns null for rows not currently
                        // laid out, so only visible rows are repainted.
                        val postViewHolder = recyclerView.findViewHolderForAdapterPosition(it.index)
                        if (postViewHolder is PostListViewHolder) {
                            postViewHolder.changeSubscriptionState(isSubscribing)
                        }
                    }
                }
            }
        })
    }
}
