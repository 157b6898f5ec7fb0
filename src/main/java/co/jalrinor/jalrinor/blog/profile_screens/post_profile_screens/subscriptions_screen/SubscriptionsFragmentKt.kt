@file:JvmName("SubscriptionsFragmentKt")

package co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen

const val ARG_USER_ID = "user_id"
