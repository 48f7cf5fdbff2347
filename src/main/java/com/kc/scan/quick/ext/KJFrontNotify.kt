/*
 * Posts one ongoing, low-importance notification that reopens the main screen when tapped. Later
 * calls reuse NOTIFY_ID, so they replace the existing notification instead of adding another.
 */
package com.kc.scan.quick.ext

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.kc.scan.quick.R
import com.kc.scan.quick.ui.MainActivityZs

/**
 * 常驻通知栏：点击打开主界面
 */
object KJFrontNotify {

    const val CHANNEL_ID = "front_notify"
    const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps it and only refreshes its name, so
            // repeated calls cost nothing.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        // NEW_TASK is needed because the context passed in need not be an Activity.
        val intent = Intent(context, MainActivityZs::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 12 targets require a mutability flag, and FLAG_IMMUTABLE exists only from M,
            // hence the version split.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // setOngoing keeps the user from swiping the notification away.
        val notification = builder
            .setSmallIcon(R.drawable.set_ic_notify)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("点击打开扫描")
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags))
            .setOngoing(true)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }
}
