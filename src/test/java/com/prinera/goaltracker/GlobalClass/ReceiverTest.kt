/*
 * Checks the reminder from start to finish. The alarm that SplashActivity schedules is fired by
 * hand, and the resulting notification must carry the reminder text and open SplashActivity when
 * tapped.
 */
package com.prinera.goaltracker.GlobalClass

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper

import com.prinera.goaltracker.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiverTest {

    @Test
    fun alarmPostsTheReminderThatOpensTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric never fires alarms on its own, so the scheduled PendingIntent is sent
        // directly. Idling the main looper then delivers the broadcast to Receiver.
        shadowOf(splash.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val reminder = shadowOf(splash.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Remember to add your savings to your goals.", reminder.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
    }
}
