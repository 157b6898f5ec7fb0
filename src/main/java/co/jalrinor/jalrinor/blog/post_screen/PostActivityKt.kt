package co.jalrinor.jalrinor.blog.post_screen

const val POST_ADDED = 123
const val EXTRA_POST = "post"
const val EXTRA_DOC_ID = "doc_id"
const val POST_ACTIVITY_REQUEST = 12
