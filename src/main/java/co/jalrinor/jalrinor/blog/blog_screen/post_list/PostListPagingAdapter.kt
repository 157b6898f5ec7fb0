/*
 * Shows a paged list of blog posts and wires each row's buttons to Firestore writes for reactions,
 * subscriptions and blocking. Every write is paired with a change to local state, such as the
 * post's reaction lists or the shared userBlogData subscriptions, so the row redraws without
 * reloading data. Click handlers look up the post again by the holder's current position when
 * clicked, not the position it had when bound, because rows can move after binding. Deleting,
 * translating and blocking are handed to callbacks or listener objects supplied by the caller.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.model.LikeType
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.service.BlogService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions

/**
 * Top-level mutable map of users keyed by string, visible to any code in the module.
 */
val userCache = hashMapOf<String,User>()

/**
 * The callbacks default to no-ops, so callers may pass only the actions they need. recyclerView is
 * used to find the visible holders of other posts by the same author.
 */
class PostListPagingAdapter(
        config: DiffUtil.ItemCallback<PostEntity>,
        val userBlogData: UserBlogData,
        private val recyclerView: RecyclerView,
        private val menuVisible: Boolean = true,
        val deletePost: (Int, postId: String) -> Unit = { _, _ -> },
        private val translate: (textToTranslate: String) -> Unit = { _ -> },
        val blockUser: (userId: String) -> Unit = { _ -> }
) : PagedListAdapter<PostEntity, PostListViewHolder>(config) {

    // The view is inflated without attaching it to parent, since RecyclerView attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_blog, parent, false)
        return PostListViewHolder(view, userBlogData)
    }

    // Made public so outside code can read posts by position; it returns null for placeholders
    // that have not loaded yet.
    public override fun getItem(position: Int) = super.getItem(position)

    // arrayUnion adds the user id only if it is absent, so repeated sends never duplicate it. The
    // field name comes from the like type, and the returned task is not observed.
    private fun sendLike(postId: String, likeType: LikeType) {
        FirebaseService.myFirebaseService.db.collection("blog")
                .document(postId)
                .update(
                        likeType.emojiName,
                        FieldValue.arrayUnion(userBlogData.userId)
                )
    }

    // arrayRemove removes the id if present and does nothing if it is absent.
    private fun dislike(postId: String, likeType: LikeType) {
        FirebaseService.myFirebaseService.db.collection("blog")
                .document(postId)
                .update(
                        likeType.emojiName,
                        FieldValue.arrayRemove(userBlogData.userId)
                )
    }

    // Makes two separate writes. First it merges one entry (blocked id to timestamp) into the
    // current user's blocked_users map, leaving other entries in place. Then it raises the blocked
    // user's counter.
    fun blockFB(userToBlock: String) {
        FirebaseService.myFirebaseService.db.collection("blog-data").document(userBlogData.userId)
                .set(mapOf("blocked_users" to mapOf(userToBlock to System.currentTimeMillis())), SetOptions.merge())

        val reference = FirebaseService.myFirebaseService.db.collection("blog-data").document(userToBlock)

        // Increments the blocked user's block counter
        FirebaseService.myFirebaseService.db.runTransaction { transaction ->
            val blockCount = transaction.get(reference).getLong("block_count") ?: 0

            // The read and the write run in one transaction, so concurrent blocks each count.
            // Example: block_count 4 becomes 5, and a missing field counts as 0, giving 1. The
            // merge keeps the document's other fields.
            transaction.set(
                    reference,
                    mapOf("block_count" to blockCount + 1),
                    SetOptions.merge()
            )
        }
    }

    // Holders are recycled, so every listener and visibility is set again on each bind, replacing
    // the previous item's settings.
    override fun onBindViewHolder(viewHolder: PostListViewHolder, position: Int) {
        // Falls back to the bound position while the holder has no adapter position
        val getPos = { if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) position else viewHolder.adapterPosition }
        val item = getItem(position)
        // A null placeholder skips bind, but listeners are still attached and check for null when
        // clicked.
        if (item != null) viewHolder.bind(item)
        // Toggles the hive reaction using the local hiveBy list, which the handler updates itself
        // so the next tap reverses it. Example: hiveBy [u], user u taps, arrayRemove is sent, the
        // list becomes empty and the default background is set.
        viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setOnClickListener {
            val item = getItem(getPos())
            if (item != null) {
                if (item.hiveBy.contains(userBlogData.userId)) {
                    dislike(item.postId, LikeType.HIVE)
                    item.hiveBy.remove(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setBackgroundResource(R.drawable.blog_post_button_action_bg)
                } else {
                    sendLike(item.postId, LikeType.HIVE)
                    item.hiveBy.add(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHiveButton).setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
                }
                // Recomputes the shown counts from the list just changed.
                viewHolder.updateCounts(item)
            }
        }

        // Same toggle as hive, using hugsBy and the HUGS field.
        viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setOnClickListener {
            val item = getItem(getPos())
            if (item != null) {
                if (item.hugsBy.contains(userBlogData.userId)) {
                    dislike(item.postId, LikeType.HUGS)
                    item.hugsBy.remove(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setBackgroundResource(R.drawable.blog_post_button_action_bg)
                } else {
                    sendLike(item.postId, LikeType.HUGS)
                    item.hugsBy.add(userBlogData.userId)
                    viewHolder.itemView.findViewById<ImageButton>(R.id.blogHugsButton).setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
                }
                viewHolder.updateCounts(item)
            }
        }

        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.subscribeButton).setOnClickListener {
            val item = getItem(getPos())
            // Tapping subscribe on one's own post does nothing.
            if (item != null && item.authorId != userBlogData.userId) {
                val currentSubscriptionState = userBlogData.subscriptions.containsKey(item.authorId)
                // Receives the state before the toggle, so it can tell which way to change it.
                BlogService.changeSubscription(item.authorId, userBlogData.userId, currentSubscriptionState)
                if (currentSubscriptionState) {
                    userBlogData.subscriptions.remove(item.authorId)
                } else {
                    userBlogData.subscriptions[item.authorId] = System.currentTimeMillis()
                }

                val isSubscribed = !currentSubscriptionState
                // Updates every visible row by the same author, not just the tapped one. Rows that
                // are off screen return a null holder and are skipped.
                currentList?.forEachIndexed { index, post ->
                    if (post.authorId == item.authorId) {
                        val viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(index)
                        if (viewHolderForAdapterPosition != null && viewHolderForAdapterPosition is PostListViewHolder) {
                            viewHolderForAdapterPosition.changeSubscriptionState(isSubscribed)
                        }
                    }
                }

            }

        }

        // The post menu appears only on the user's own posts and only when menuVisible is set.
        // Otherwise the else branch hides it, so a recycled holder does not show the previous
        // item's menu.
        if (menuVisible && item?.authorId == userBlogData.userId) {
            viewHolder.itemView.findViewById<ImageView>(R.id.postMenuButton).visibility = View.VISIBLE

            viewHolder.itemView.findViewById<ImageView>(R.id.postMenuButton).setOnClickListener {
                val popup = PopupMenu(viewHolder.itemView.context, it)
                popup.inflate(R.menu.post_menu)
                popup.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {

                        R.id.postMenuDeleteButton -> {
                            // The position is resolved when the menu item is clicked and passed
                            // along with postId so the caller can remove that row.
                            val postPos = getPos.invoke()
                            val post = getItem(postPos)
                            if (post != null) {
                                deletePost(postPos, post.postId)
                            }
                            // Returning true consumes the click; other menu ids return false.
                            true
                        }
                        else -> false
                    }
                }
                popup.show()
            }
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.postMenuButton).visibility = View.INVISIBLE
        }

        val translateBtn = viewHolder.itemView.findViewById<TextView>(R.id.translateButton)
        // The label text is read from the localisation service on every bind.
        translateBtn.text = LocalService.getInstance().localItem.translation
        viewHolder.itemView.findViewById<TextView>(R.id.translateButton).setOnClickListener {
            val post = getItem(getPos())
            if (post != null) translate(post.postText)
        }

        // Blocking is delegated to a listener object given the adapter, the position lambda and
        // this holder.
        viewHolder.itemView.findViewById<ImageButton>(R.id.blogBlockButton).setOnClickListener(PostListPagingAdapterBlockAuthorClick(this, getPos, viewHolder))
    }
}
