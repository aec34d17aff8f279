/*
 * Posts the goal reminder each time the alarm's broadcast arrives. On Android O and later the
 * "reminder" channel is created first, because a notification there needs its channel to exist.
 * Then a tap intent that opens SplashActivity is built, and the notification is posted.
 */
package com.prinera.goaltracker.GlobalClass

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.prinera.goaltracker.R
import com.prinera.goaltracker.SplashActivity

/**
 * Receives the repeating alarm that SplashActivity schedules and reminds the user to add savings
 * to the goals; a tap on the notification opens the app.
 */
class Receiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so this can safely run on
            // every alarm.
            manager.createNotificationChannel(NotificationChannel("reminder", context.getString(R.string.str_reminder_title), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val openApp = PendingIntent.getActivity(context, 0, Intent(context, SplashActivity::class.java), 0)
        val notification = NotificationCompat.Builder(context, "reminder")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.str_reminder_title))
            .setContentText(context.getString(R.string.str_reminder_text))
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        // The fixed id 1 makes each new reminder replace the one still showing, so they never
        // stack up.
        manager.notify(1, notification)
    }
}
