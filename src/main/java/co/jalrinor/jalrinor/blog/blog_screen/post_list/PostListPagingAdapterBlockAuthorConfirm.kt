/*
 * Confirm action for blocking a post's author: passes the author id to the adapter's blockFB, then
 * to its blockUser.
 */
package co.jalrinor.jalrinor.blog.blog_screen.post_list

import co.jalrinor.jalrinor.model.PostEntity

internal class PostListPagingAdapterBlockAuthorConfirm(
    private val post: PostEntity,
    private val blockClick: PostListPagingAdapterBlockAuthorClick
) : () -> Unit {
    override operator fun invoke() {
        blockClick.adapter.blockFB(post.authorId)
        blockClick.adapter.blockUser(post.authorId)
    }
}
