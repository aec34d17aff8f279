/*
 * Checks both launch paths of SplashActivity. The first launch schedules the weekly reminder alarm
 * for Receiver; after three seconds it opens onboarding and finishes. A second launch in the same
 * test, once the first launch is on record, opens the goal list instead.
 */
package com.prinera.goaltracker

import android.app.AlarmManager
import android.os.Looper

import com.prinera.goaltracker.GlobalClass.Receiver
import com.prinera.goaltracker.GoalList.GoalListScreen

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstLaunchOpensOnboardingAndLaterLaunchesOpenTheList() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val alarm = shadowOf(first.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(Receiver::class.java.name, shadowOf(alarm!!.operation).savedIntent.component!!.className)
        // The alarm repeats every 7 × INTERVAL_DAY milliseconds, which is once a week.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval)

        // At 2900 ms nothing has started yet; the next 100 ms reach 3000 ms, when onboarding
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(first).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(SplashPagerScreen::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val opened = shadowOf(later).nextStartedActivity
        assertEquals(GoalListScreen::class.java.name, opened.component!!.className)
        // "false" tells the list it was not reached from onboarding, so no sample goals are added.
        assertEquals("false", opened.getStringExtra("fromslider"))
    }
}
