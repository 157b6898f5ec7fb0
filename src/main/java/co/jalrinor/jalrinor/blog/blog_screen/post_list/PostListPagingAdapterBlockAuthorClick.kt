/*
 * Resolves the tapped post at click time through positionProvider and, if the checks pass, shows a
 * confirmation dialog whose confirm handler receives both the post and this listener.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import android.view.View
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.BlogService

// Offers to block the post's author, unless already blocked or the post is the user's own.
internal class PostListPagingAdapterBlockAuthorClick(val adapter: PostListPagingAdapter, val positionProvider: () -> Int, val viewHolder: PostListViewHolder) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // The position is read on each click, so the row the holder currently shows is used, and a
        // null item makes the tap do nothing.
        val entity = adapter.getItem(positionProvider.invoke())
        if (entity != null && !adapter.userBlogData.blockedUsers.containsKey(entity.authorId) && adapter.userBlogData.userId != entity.authorId) {
            BlogService.showDialog(
                viewHolder.itemView.context, viewHolder.itemView.context.getString(R.string.blockUserDialogText, entity.authorName),
                PostListPagingAdapterBlockAuthorConfirm(entity, this)
            )
        }
    }
}
