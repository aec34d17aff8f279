/*
 * Checks the goal list screen: its rows, the navigation drawer and two of the drawer's items. Each
 * test stores two goals and opens the list with "fromslider" set to "false", so only those rows
 * appear. The looper is idled after each step, so posted view and fragment work has run before
 * anything is read.
 */
package com.prinera.goaltracker.GoalList

import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.prinera.goaltracker.Fragments.AboutusFragment
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoalListScreenTest {

    private fun openList(): GoalListScreen {
        val db = DatabaseHelper(RuntimeEnvironment.getApplication(), "goals_db", null, 1)
        db.insertNote("", "Holiday", "Two weeks away", "Short Term", "3000", "1/01/2020", "1/06/2020", "600", "2400", "20")
        db.insertNote("", "Laptop", "For work", "Long Term", "1500", "1/01/2020", "1/12/2020", "1200", "300", "80")
        // "false" marks an opening that did not come from onboarding; with "true" the list adds
        // sample goals, as SplashPagerScreenTest shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), GoalListScreen::class.java).putExtra("fromslider", "false")
        val list = Robolectric.buildActivity(GoalListScreen::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    private fun select(list: GoalListScreen, item: Int) {
        // Triggers the item's selection as a tap on it would; the drawer does not have to be open.
        list.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listShowsTheStoredGoalsWithTheirAmountsAndProgress() {
        val rows = openList().findViewById<RecyclerView>(R.id.recyclerview)
        val shown = (0 until rows.childCount).map {
            val row = rows.getChildAt(it)
            listOf(R.id.lblGoalTitle, R.id.lblGoalAmount, R.id.lblAmount1, R.id.lblAmount2).map { id -> row.findViewById<TextView>(id).text.toString() } +
                row.findViewById<ContentLoadingProgressBar>(R.id.my_progressBar).progress.toString()
        }
        // Rows come out in insertion order, and the stored progress strings "20" and "80" become
        // the bars' progress values.
        assertEquals(listOf(listOf("Holiday", "3000", "600", "2400", "20"), listOf("Laptop", "1500", "1200", "300", "80")), shown)
    }

    @Test
    fun menuIconOpensTheDrawerAndAboutUsShowsItsPageUntilBack() {
        val list = openList()
        val drawer = list.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toolbar's only ImageButton child, clicked below, is the navigation icon that opens
        // the drawer.
        val toolbar = list.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // Robolectric draws no frames: the frame that ends the drawer's slide is run by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // computeScroll advances the drawer's settling animation to its end once time has moved
        // on.
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        select(list, R.id.nav_aboutus)
        val page = list.supportFragmentManager.findFragmentById(R.id.rlMain)
        assertTrue(page is AboutusFragment && page.requireView().isShown)

        // The first back press pops the About us page rather than closing the screen: rlMain ends
        // up empty and the activity is not finishing.
        list.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list.supportFragmentManager.findFragmentById(R.id.rlMain))
        assertFalse(list.isFinishing)
    }

    @Test
    fun contactUsOpensTheMailChooser() {
        val list = openList()
        select(list, R.id.nav_contactus)
        val chooser = shadowOf(list).nextStartedActivity
        // Contact us starts a chooser that wraps an ACTION_SENDTO intent with mailto data, so only
        // mail apps are offered.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@mail.example", mail.dataString)
    }
}
