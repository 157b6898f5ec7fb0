@file:JvmName("NotificationReceiverKt")

package co.jalrinor.jalrinor.dailyNotifications

const val NOTIFICATION_KEY = "NOTIFICATION_KEY"
