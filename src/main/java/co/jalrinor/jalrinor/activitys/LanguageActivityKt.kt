package co.jalrinor.jalrinor.activitys

const val FIRST_TIME_KEY = "FIRST_TIME_KEY"
const val PICKED_LANG = "PICKED_LANG"
