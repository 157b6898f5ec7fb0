package co.jalrinor.jalrinor.activitys

const val REMEMBER_WORD = "REMEMBER_WORD"
const val REMEMBER_RES_LIST = "REMEMBER_RES_LIST"
const val TESTING_LIST = "TESTING_LIST"
const val REMEMBER_RESULT_CODE = 21
