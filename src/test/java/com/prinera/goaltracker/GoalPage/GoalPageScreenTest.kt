/*
 * Checks that tapping a list row opens the goal page with that goal's fields, its progress and the
 * time left until its end date. The goal runs from 01/01/2020 to 15/03/2021 and has 1250 of 5000
 * saved, which shows as 25% and a bar at 25.
 */
package com.prinera.goaltracker.GoalPage

import android.content.Intent
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinera.goaltracker.GoalList.GoalListScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import net.danlew.android.joda.JodaTimeAndroid

import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoalPageScreenTest {

    @Test
    fun tappedRowShowsTheGoalAndItsTimeline() {
        // As SplashActivity does; in this zone the span holds a net clock shift of one hour.
        JodaTimeAndroid.init(RuntimeEnvironment.getApplication())
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        DatabaseHelper(RuntimeEnvironment.getApplication(), "goals_db", null, 1)
            .insertNote("", "Trip", "Around the coast", "Long Term", "5000", "01/01/2020", "15/03/2021", "1250", "3750", "25")
        val list = Robolectric.buildActivity(GoalListScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        val page = Robolectric.buildActivity(GoalPageScreen::class.java, shadowOf(list).nextStartedActivity).setup().get()

        val shown = listOf(R.id.lblGoalTitle, R.id.lblDesc, R.id.lblRemainingAmount, R.id.lblAmount, R.id.lblPercent,
            R.id.lblYearvalue, R.id.lblMonthsvalue, R.id.lblDaysvalue).map { page.findViewById<TextView>(it).text.toString() }
        // Years and months read 1 and 2 (up to 01/03/2021), but days counts the whole span: 366
        // days of 2020 plus 31 + 28 + 14 make 439. It must come out as 439 even though the clock
        // shifts leave the span an hour short of 439 full days.
        assertEquals(listOf("Trip", "Around the coast", "3750", "5000", "25%", "1", "2", "439"), shown)
        assertEquals(25, page.findViewById<ProgressBar>(R.id.progressBar).progress)
    }
}
