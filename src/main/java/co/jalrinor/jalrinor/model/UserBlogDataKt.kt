@file:JvmName("UserBlogDataKt")

package co.jalrinor.jalrinor.model

const val SUBSCRIPTIONS = "subscriptions"

const val SUBSCRIBED_BY = "subscribed_by"

const val FOLLOWERS = "followers"

const val BLOCKED_USERS = "blocked_users"

const val BLOCK_COUNT = "block_count"
