/*
 * Keeps one task per calendar day: a data class that can be turned into a map, saved to
 * SharedPreferences as JSON, and passed as a Parcelable. The companion caches today's task in
 * memory, and on a miss or a date change it falls back to the JSON stored under TASK_KEY. A stored
 * task is used only if its date string matches today's. setTodayTask updates the cache and saves
 * the task, and clearTaskPrefs empties both.
 */
package co.jalrinor.jalrinor.dailyGoals

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.facebook.FacebookSdk
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date

/**
 * These keys name the task's fields in toMap; TASK_DATA and TASK_KEY locate the saved JSON.
 */
const val DAILY_TASKS = "daily_tasks"
const val DAILY_TASK_TYPE = "dailyTaskType"
const val TASK_STATUS = "taskStatus"
const val REQUESTED_INFO = "requestedInfo"
const val PROGRESS_INFO = "progressInfo"
const val TASK_KEY = "task_key"
const val TASK_DATA = "task_data"
const val DAILY_TASK_DATA = "daily_task_data"

data class DailyTask(val date: String,
                     val dailyTaskType: String,
                     var taskStatus: Boolean,
                     val requestedInfo: String,
                     var progressInfo: String,
                     val taskName: String): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DailyTask> = Creator()

        /**
         * Shared by every caller in the process, so a task set once is seen everywhere until the
         * day string changes.
         */
        private var todayTask: DailyTask? = null
        fun getTodayTask(): DailyTask? {
            // A task cached on another day is not today's
            if (todayTask?.date != getDateString()) {
                // Cleared first, so a stale or unreadable saved task makes the method return null.
                todayTask = null
                val contestSharePrefs = FacebookSdk.getApplicationContext().
                    getSharedPreferences(TASK_DATA, Context.MODE_PRIVATE)
                val taskJson = contestSharePrefs?.getString(TASK_KEY, null)
                if (!taskJson.isNullOrBlank()) {
                    // Gson fills the fields by their property names, so renaming a property makes
                    // older saved JSON read back with that field missing.
                    val taskFromJson = Gson().fromJson<DailyTask>(taskJson, DailyTask::class.java)
                    // Only a task saved for the current day is reused
                    if (taskFromJson?.date == getDateString()) {
                        Log.d("TASK_KEY_FETCH", taskJson)
                        todayTask = taskFromJson
                    }
                }
            }
            return todayTask
        }

        /**
         * Passing null clears only the cache; the saved JSON stays until clearTaskPrefs removes
         * it.
         */
        fun setTodayTask(todayTask: DailyTask?) {
            this.todayTask = todayTask
            todayTask?.saveToPrefs()
        }

        /**
         * The pattern gives day-month-year in the default time zone; tasks are matched by this
         * exact string, so changing the pattern makes every saved task look out of date.
         */
        fun getDateString(date: Date = Date()): String {
            val formatter = SimpleDateFormat("dd-MM-yyyy")
            return formatter.format(date)
        }

        fun clearTaskPrefs() {
            setTodayTask(null)
            val contestSharePrefs = FacebookSdk.getApplicationContext().
                getSharedPreferences(TASK_DATA, Context.MODE_PRIVATE)
            // commit writes synchronously, so the key is gone before this returns.
            contestSharePrefs.edit().remove(TASK_KEY).commit()
        }
    }

    fun toMap(): HashMap<String, Any> {
        return hashMapOf(
            "date" to date,
            DAILY_TASK_TYPE to dailyTaskType,
            TASK_STATUS to taskStatus,
            REQUESTED_INFO to requestedInfo,
            PROGRESS_INFO to progressInfo,
            "taskName" to taskName
        )
    }

    /**
     * apply writes in the background, so a read right after may still see the old value in
     * storage.
     */
    fun saveToPrefs() {
        Log.d("TASK_KEY_SAVE", Gson().toJson(this))
        FacebookSdk.getApplicationContext().
            getSharedPreferences(TASK_DATA, Context.MODE_PRIVATE)?.edit()?.
            putString(TASK_KEY, Gson().toJson(this))?.
            apply()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes must match the reads in createFromParcel; the boolean is written as 1 or
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
        dest.writeString(dailyTaskType)
        dest.writeInt(if (taskStatus) 1 else 0)
        dest.writeString(requestedInfo)
        dest.writeString(progressInfo)
        dest.writeString(taskName)
    }

    class Creator: Parcelable.Creator<DailyTask> {
        override fun newArray(size: Int): Array<DailyTask?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): DailyTask? {
            // Each !! throws if a string field comes back null, and the arguments are read in the
            // order writeToParcel wrote them.
            return DailyTask(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

    }

}
