/*
 * Reaches the Add Amount screen through the real navigation and checks what it writes. One goal of
 * 1000 with nothing saved is inserted, then the list and the goal page are opened in turn.
 * Entering an amount updates the saved and remaining labels, and the update button stores them and
 * opens the list. An amount above the remaining one is refused.
 */
package com.prinera.goaltracker.AddAmount

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinera.goaltracker.GoalList.GoalListScreen
import com.prinera.goaltracker.GoalPage.GoalPageScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddAmountScreenTest {

    /**
     * Uses the same database that the screens read, so rows inserted here appear in them and their
     * writes can be checked here.
     */
    private val db = DatabaseHelper(RuntimeEnvironment.getApplication(), "goals_db", null, 1)

    /** Opens Add Amount as a user does: the list's row, then the goal page's button. */
    private fun openAddAmount(): AddAmountScreen {
        db.insertNote("", "Bike", "A road bike", "Short Term", "1000", "1/01/2020", "1/06/2020", "0", "0", "0")
        val list = Robolectric.buildActivity(GoalListScreen::class.java).setup().get()
        // Lets the main looper finish laying out the list, so row 0 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        val page = Robolectric.buildActivity(GoalPageScreen::class.java, shadowOf(list).nextStartedActivity).setup().get()
        page.findViewById<Button>(R.id.btnAddAmount).performClick()
        return Robolectric.buildActivity(AddAmountScreen::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    private fun enter(screen: AddAmountScreen, amount: String) {
        val field = screen.findViewById<EditText>(R.id.txtAddGoalVal)
        field.setText(amount)
        // Sends the done action after the text, as the keyboard does when the entry is confirmed.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun shown(screen: AddAmountScreen) =
        listOf(R.id.lblAmountSavedVal, R.id.txtRemainingVal).map { screen.findViewById<TextView>(it).text.toString() }

    @Test
    fun savingsUpdateTheGoalAndTheList() {
        val screen = openAddAmount()
        enter(screen, "200")
        assertEquals(listOf("200", "800"), shown(screen))
        screen.findViewById<Button>(R.id.btnUpdateAmount).performClick()

        val goal = db.allNotes.single()
        // Saving 200 of 1000 leaves 800 remaining and gives a progress of 200 / 1000 × 100 = 20.
        assertEquals(listOf("200", "800", "20"), listOf(goal.goalsavedamt, goal.goalremainingamt, goal.goalprogress))
        val list = Robolectric.buildActivity(GoalListScreen::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        assertEquals(listOf("200", "800"), listOf(R.id.lblAmount1, R.id.lblAmount2).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun amountOverTheRemainingOneShowsTheToastAndChangesNothing() {
        val screen = openAddAmount()
        enter(screen, "2000")
        // 2000 is over the remaining 1000, so the toast shows. The labels keep 0 and 1000 even
        // though the stored remaining is "0", so the screen works out the remaining amount from
        // the goal amount and the saved amount.
        assertEquals("Goal Amount Should be equal to remaining amount!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("0", "1000"), shown(screen))
        assertFalse(screen.findViewById<Button>(R.id.btnUpdateAmount).isEnabled)
    }
}
