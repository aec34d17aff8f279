/*
 * Walks the onboarding pager with its Next button. The first page shows FirstFragment, and two
 * presses move to pages 1 and 2. A third press on the last page opens the goal list with
 * "fromslider" set to "true". Opening the list with that flag stores three sample goals, which
 * appear in the database and as rows in the same order.
 */
package com.prinera.goaltracker

import android.os.Looper
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prinera.goaltracker.Fragments.FirstFragment
import com.prinera.goaltracker.GoalList.GoalListScreen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashPagerScreenTest {

    @Test
    fun nextStepsThroughThePagesAndOpensTheListWithTheSampleGoals() {
        val pager = Robolectric.buildActivity(SplashPagerScreen::class.java).setup().get()
        val pages = pager.findViewById<ViewPager>(R.id.pager)
        val next = pager.findViewById<Button>(R.id.btnNext)
        val firstPage = pager.supportFragmentManager.fragments[0]
        assertTrue(firstPage is FirstFragment && firstPage.requireView().isShown)
        next.performClick()
        assertEquals(1, pages.currentItem)
        next.performClick()
        assertEquals(2, pages.currentItem)
        // On the last page, Next leaves the pager and starts the list.
        next.performClick()

        val opened = shadowOf(pager).nextStartedActivity
        assertEquals("true", opened.getStringExtra("fromslider"))
        val list = Robolectric.buildActivity(GoalListScreen::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The sample goals are read back through the list's own db.
        assertEquals(listOf("New Car", "New Home", "New Bike"), list.db!!.allNotes.map { it.goalName })
        val rows = list.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("New Car", "New Home", "New Bike"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.lblGoalTitle).text.toString() })
    }
}
