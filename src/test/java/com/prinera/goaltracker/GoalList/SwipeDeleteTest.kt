/*
 * Checks swipe-to-delete on the goal list without real touches. Goals are inserted in order before
 * the list opens. SwipeController.onSwiped is called as ItemTouchHelper would call it after a
 * finished swipe, and the answer to the confirmation dialog decides whether the goal leaves both
 * the database and the rows. The remaining tests call the adapter's remove and restore directly
 * and draw the controller's strip onto a bitmap canvas.
 */
package com.prinera.goaltracker.GoalList

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper

import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SwipeDeleteTest {

    private val db = DatabaseHelper(RuntimeEnvironment.getApplication(), "goals_db", null, 1)

    private fun openList(vararg titles: String): GoalListScreen {
        for (title in titles) {
            // Only the title differs between rows, and it is what the checks compare.
            db.insertNote("", title, "", "Long Term", "1000", "1/01/2020", "1/06/2020", "0", "0", "0")
        }
        val list = Robolectric.buildActivity(GoalListScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /** Swipes the second of three goals away, as ItemTouchHelper reports it, and answers the dialog. */
    private fun swipeSecondAndAnswer(button: Int): GoalListScreen {
        val list = openList("Car", "Home", "Bike")
        val rows = list.recyclerview!!
        // Position 1 reaches SwipeControllerActions.onRightClicked, which makes GoalListScreen ask
        // whether to delete the goal.
        list.swipeController!!.onSwiped(rows.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    private fun shownTitles(list: GoalListScreen): List<String> {
        val rows = list.recyclerview!!
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.lblGoalTitle).text.toString() }
    }

    @Test
    fun yesDeletesTheSwipedGoal() {
        val list = swipeSecondAndAnswer(DialogInterface.BUTTON_POSITIVE)
        // Yes removes "Home" from both the table and the rows, and the other goals keep their
        // order.
        assertEquals(listOf("Car", "Bike"), db.allNotes.map { it.goalName })
        assertEquals(listOf("Car", "Bike"), shownTitles(list))
    }

    @Test
    fun noKeepsEveryGoal() {
        val list = swipeSecondAndAnswer(DialogInterface.BUTTON_NEGATIVE)
        // No leaves the table untouched, and the swiped row is shown again in its place.
        assertEquals(listOf("Car", "Home", "Bike"), db.allNotes.map { it.goalName })
        assertEquals(listOf("Car", "Home", "Bike"), shownTitles(list))
    }

    @Test
    fun adapterRemovesAndRestoresARow() {
        val list = openList("Car", "Home", "Bike")
        val adapter = list.recyclerview!!.adapter as GoalDetailAdapter
        val home = adapter.items!![1]
        // Index 1 is removed, then the same GoalDetails object is put back at index 1; the rows
        // follow each change once the looper runs.
        adapter.removeItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Car", "Bike"), shownTitles(list))
        adapter.restoreItem(home, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Car", "Home", "Bike"), shownTitles(list))
    }

    @Test
    fun deleteAreaIsPaintedOnlyWhileARowIsSwiped() {
        val list = openList("Car", "Home")
        val rows = list.recyclerview!!
        val controller = list.swipeController!!
        val idle = Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888))
        // Before any swipe the controller holds no row, so onDraw paints nothing.
        controller.onDraw(idle)
        assertEquals(0, shadowOf(idle).rectPaintHistoryCount)

        val swiping = Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888))
        // A 100-pixel left swipe of row 0 records that row and its offset. The next onDraw then
        // paints one rect starting 100 pixels left of the row's right edge, plus the "Delete"
        // label.
        controller.onChildDraw(swiping, rows, rows.findViewHolderForAdapterPosition(0)!!, -100f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        controller.onDraw(swiping)
        assertEquals(1, shadowOf(swiping).rectPaintHistoryCount)
        assertEquals(rows.getChildAt(0).right - 100f, shadowOf(swiping).getDrawnRect(0).left, 0f)
        assertEquals("Delete", shadowOf(swiping).getDrawnTextEvent(0).text)
    }
}
