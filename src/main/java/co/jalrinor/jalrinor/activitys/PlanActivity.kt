package co.jalrinor.jalrinor.activitys

const val FIRST_TIME_UNLOCKING = "FIRST_TIME_UNLOCKING"
