@file:JvmName("DailyGoalFragmentKt")

package co.jalrinor.jalrinor.dailyGoals

const val DAILY_GOAL_FRAGMENT_TAG = "daily_goal_fragment"
