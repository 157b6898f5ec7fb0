package co.jalrinor.jalrinor.Utills

import android.app.Activity
import android.content.Intent

import co.jalrinor.jalrinor.activitys.REMEMBER_RESULT_CODE
import co.jalrinor.jalrinor.activitys.TESTING_LIST
import co.jalrinor.jalrinor.activitys.TestActivity
import co.jalrinor.jalrinor.customDataStructs.TestElement

object TestingUtills {

    // TestActivity answers with REMEMBER_RESULT_CODE and the REMEMBER_RES_LIST extra
    fun fireTesting(activity: Activity, list: ArrayList<TestElement>) {
        val intent = Intent(activity, TestActivity::class.java)
        // a copy: the callers clear their list right after
        intent.putParcelableArrayListExtra(TESTING_LIST, ArrayList(list))
        activity.startActivityForResult(intent, REMEMBER_RESULT_CODE)
    }
}
