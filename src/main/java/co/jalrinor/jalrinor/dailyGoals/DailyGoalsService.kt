/*
 * Keeps today's daily goal through DailyTask and mirrors it to Firestore under
 * daily_task_data/<uid>/daily_tasks/<date>. createDailyGoal stores the task and runs its
 * synchronous callback before the remote write starts, so the caller never waits on the network.
 * loadTodayTask reports whether a remote document for today exists. taskProgressIncrement advances
 * a matching open task, marks it done when it reaches its target and shows a completion dialog.
 * Remote reads and writes happen only when User.myUser is non-null.
 */
package co.jalrinor.jalrinor.dailyGoals

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import android.widget.TextView
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

object DailyGoalsService {
    /**
     * callbackCompleteSync always runs, even with no signed-in user. callbackComplete runs after
     * the Firestore write finishes, whether it succeeds or fails, and never runs when there is no
     * user.
     */
    fun createDailyGoal(
        dailyTaskType: String,
        requestedInfo: String,
        progressInfo: String,
        taskName: String,
        callbackCompleteSync: () -> Unit,
        callbackComplete: () -> Unit = {}
    ) {
        val date = DailyTask.getDateString()
        val task =
            DailyTask(
                date,
                dailyTaskType,
                false,
                requestedInfo,
                progressInfo,
                taskName
            )
        DailyTask.setTodayTask(task)
        callbackCompleteSync()
        User.myUser?.let {
            FirebaseService.myFirebaseService.db
                .collection("daily_task_data")
                .document(it.uid)
                .collection("daily_tasks")
                .document(DailyTask.getDateString())
                .set(task.toMap())
                .addOnFailureListener { exception ->
                    Log.e("TASK_ADDING_ERROR", exception.message)
                }
                .addOnCompleteListener {
                    callbackComplete()
                }
        }
    }

    /**
     * onFailure runs when there is no user, when the read fails, or when the document lacks
     * dailyTaskType. onSuccess runs only when that field is present. onComplete follows on every
     * path.
     */
    fun loadTodayTask(onFailure: () -> Unit, onSuccess: () -> Unit, onComplete: () -> Unit) {
        val me = User.myUser
        if (me != null) {
            FirebaseService.myFirebaseService.db
                .collection("daily_task_data")
                .document(me.uid)
                .collection("daily_tasks")
                .document(DailyTask.getDateString())
                .get()
                .addOnFailureListener {
                    Log.d("TASK_LOAD_FAIL", it.message)
                    onFailure()
                }
                .addOnSuccessListener { document ->
                    if (document.contains("dailyTaskType")) {
                        // The log shows the task already held by DailyTask, not fields read from
                        // this document.
                        Log.d("TASK_LOAD_SUCCESS", "${document.id}: ${DailyTask.getTodayTask()}")
                        onSuccess()
                    } else {
                        onFailure()
                    }
                }
                .addOnCompleteListener {
                    onComplete()
                }
        } else {
            onFailure()
            onComplete()
        }

    }

    /**
     * Despite its name, it builds and shows an AlertDialog that uses a custom layout and the
     * localised completed-task text.
     */
    private fun showToast(activity : Activity){
        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity.layoutInflater
        val rootView = inflater.inflate(R.layout.toast_completed_task,  null)
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        rootView?.let{
            val dialogMessage = it.findViewById<TextView>(R.id.textView4)
            dialogMessage.text = LocalService.instance.localItem.completedToastText
            builder.setView(it)
        }
        builder.show()

    }

    fun test(activity:Activity) {
        showToast(activity)
    }

    /**
     * Counts only when today's task has the same type and is not yet done. For example, with
     * requestedInfo "3" and progressInfo "2", progress becomes "3", 3 >= 3 sets taskStatus, the
     * dialog appears, and later calls do nothing. Both strings must parse as integers, or toInt
     * throws.
     */
    fun taskProgressIncrement(taskType: DailyTaskType, activity: Activity) {
        val todayTask = DailyTask.getTodayTask()
        if (todayTask != null) {
            if (todayTask.dailyTaskType == taskType.taskTypeStr && !todayTask.taskStatus) {
                todayTask.progressInfo = (todayTask.progressInfo.toInt() + 1).toString()
                if (todayTask.progressInfo.toInt() >= todayTask.requestedInfo.toInt()) {
                    todayTask.taskStatus = true
                }

                // The local copy is saved before the remote write. The remote write uses
                // todayTask.date, so it updates that task's own day document.
                todayTask.saveToPrefs()
                if (todayTask.taskStatus) {
                    showToast(activity)
                }
                User.myUser?.let {
                    FirebaseService.myFirebaseService.db
                        .collection("daily_task_data")
                        .document(it.uid)
                        .collection("daily_tasks")
                        .document(todayTask.date)
                        .set(todayTask.toMap())
                        .addOnFailureListener { exception ->
                            Log.e("TASK_UPDATE_ERROR", exception.message)
                        }
                }
            }
        }
    }
}
