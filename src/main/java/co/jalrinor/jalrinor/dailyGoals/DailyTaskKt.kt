@file:JvmName("DailyTaskKt")

package co.jalrinor.jalrinor.dailyGoals

const val DAILY_TASKS = "daily_tasks"
const val DAILY_TASK_TYPE = "dailyTaskType"
const val TASK_STATUS = "taskStatus"
const val REQUESTED_INFO = "requestedInfo"
const val PROGRESS_INFO = "progressInfo"
const val TASK_KEY = "task_key"
const val TASK_DATA = "task_data"
const val DAILY_TASK_DATA = "daily_task_data"
