package co.jalrinor.jalrinor.activitys

const val TESTING_TYPE = "TESTING_TYPE"
