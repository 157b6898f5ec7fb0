/*
 * Fills one blog post row from a PostEntity and the viewer's UserBlogData. bind sets the author's
 * name, avatar and text, shows the hive and hugs buttons as pressed when the viewer's userId is in
 * the matching list, then calls updateCounts and changeSubscriptionState. Those two methods are
 * public, so callers can refresh counts or subscription styling without a full rebind. Every
 * branch sets both states of a view, so a recycled row never keeps the previous post's styling.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.FirestoreService.GlideApp
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import de.hdodenhof.circleimageview.CircleImageView

class PostListViewHolder(itemView: View, private val userBlogData: UserBlogData) : RecyclerView.ViewHolder(itemView) {

    fun bind(post: PostEntity) {
        itemView.findViewById<TextView>(R.id.subscribeButtonText).text =
            LocalService.getInstance().localItem.subscribe

        // The name comes from the userCache entry for post.authorId when there is one; otherwise
        // it falls back to the name stored on the post.
        itemView.findViewById<TextView>(R.id.postAuthorName).text = userCache[post.authorId]?.name ?: post.authorName
        itemView.findViewById<TextView>(R.id.postText).text = post.postText
        // The avatar is loaded by author id, and the blank profile drawable is shown while loading
        // and on any load error.
        GlideApp.with(itemView.context).load(FirestorageService.getUserImageRef(post.authorId))
            .error(R.drawable.com_facebook_profile_picture_blank_square)
            .placeholder(R.drawable.com_facebook_profile_picture_blank_square)
            .into(itemView.findViewById<CircleImageView>(R.id.postAuthorAvatar))

        // A button counts as pressed only when the viewer's userId is in that post's hiveBy or
        // hugsBy list.
        if (post.hiveBy.contains(userBlogData.userId)) {
            itemView.findViewById<ImageButton>(R.id.blogHiveButton)
                .setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
        } else {
            itemView.findViewById<ImageButton>(R.id.blogHiveButton)
                .setBackgroundResource(R.drawable.blog_post_button_action_bg)
        }

        if (post.hugsBy.contains(userBlogData.userId)) {
            itemView.findViewById<ImageButton>(R.id.blogHugsButton)
                .setBackgroundResource(R.drawable.blog_post_button_action_pressed_bg)
        } else {
            itemView.findViewById<ImageButton>(R.id.blogHugsButton)
                .setBackgroundResource(R.drawable.blog_post_button_action_bg)
        }

        updateCounts(post)
        // The viewer counts as subscribed when the author's id is a key in the viewer's
        // subscriptions map.
        changeSubscriptionState(userBlogData.subscriptions.containsKey(post.authorId))

        // A deleted post stays in the adapter but shrinks to a 1-pixel-high row with its separator
        // hidden.
        if (post.isDeleted) {
            itemView.findViewById<View>(R.id.postSeparator).visibility = View.INVISIBLE
            itemView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        } else {
            // Non-deleted rows must get full width and wrap-content height back, because a holder
            // that last showed a deleted post still has the 1-pixel params.
            itemView.findViewById<View>(R.id.postSeparator).visibility = View.VISIBLE
            itemView.layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The counts are the list sizes, so a hiveBy list holding 3 user ids shows "3".
     */
    fun updateCounts(post: PostEntity) {
        itemView.findViewById<TextView>(R.id.hive_count_txt).text = post.hiveBy.size.toString()
        itemView.findViewById<TextView>(R.id.hug_count_txt).text = post.hugsBy.size.toString()
    }

    fun changeSubscriptionState(isSubscribed: Boolean) {
        // Only the text style and the right-box drawable change; the label text itself is set in
        // bind.
        if (isSubscribed) {
            itemView.findViewById<TextView>(R.id.subscribeButtonText)
                .setTextAppearance(itemView.context, R.style.PostSubscribeButtonTextActive)
            itemView.findViewById<ImageView>(R.id.subscribeButtonRightBox)
                .setBackgroundResource(R.drawable.blog_post_button_subscribe_right_box_active)
        } else {
            itemView.findViewById<TextView>(R.id.subscribeButtonText)
                .setTextAppearance(itemView.context, R.style.PostSubscribeButtonTextInactive)
            itemView.findViewById<ImageView>(R.id.subscribeButtonRightBox)
                .setBackgroundResource(R.drawable.blog_post_button_subscribe_right_box)
        }
    }
}
