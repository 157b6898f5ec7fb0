package co.jalrinor.jalrinor.blog.blog_screen.post_list

import co.jalrinor.jalrinor.model.PostEntity

internal class PostListPagingAdapterOnBindViewHolderSpecialInlinedLetLambda7x1(
    private val post: PostEntity,
    private val closure: PostListPagingAdapterOnBindViewHolderClosure7
) : () -> Unit {
    override operator fun invoke() {
        closure.adapter.blockFB(post.authorId)
        closure.adapter.blockUser(post.authorId)
    }
}
