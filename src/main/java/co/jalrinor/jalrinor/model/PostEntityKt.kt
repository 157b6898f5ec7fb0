@file:JvmName("PostEntityKt")

package co.jalrinor.jalrinor.model

const val AUTHOR_ID = "authorId"

const val AUTHOR_NAME = "authorName"

const val POST_TEXT = "postText"

const val TIMESTAMP = "timestamp"

const val IS_SUBSCRIBED = "isSubscribed"

const val HIVE_BY = "hiveBy"

const val HUGS_BY = "hugsBy"

const val HIDDEN_BY = "hiddenBy"
