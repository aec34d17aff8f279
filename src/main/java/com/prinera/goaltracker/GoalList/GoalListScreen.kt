/*
 * Shows the saved goals in a scrolling list, with a side drawer for the home, about, contact,
 * terms and privacy entries, a floating button to add a goal, and a swipe-to-delete gesture that
 * asks the user to confirm first. onCreate sets the layout and toolbar, then calls initWidgets,
 * which fills context, db and the view fields that the drawer toggle, the listeners and the list
 * setup all read afterwards. When the launching intent carries "fromslider" equal to "true", three
 * sample goals dated today are inserted before the list is first read from the database. Swipes go
 * through a SwipeController attached by an ItemTouchHelper, and both dialog answers end by
 * building a new adapter from db.allNotes, so the rows on screen follow the database.
 */
package com.prinera.goaltracker.GoalList

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.prinera.goaltracker.Fragments.AboutusFragment
import com.prinera.goaltracker.Fragments.PrivacyFragment
import com.prinera.goaltracker.Fragments.TermsConditionFragment
import com.prinera.goaltracker.GlobalClass.SwipeController
import com.prinera.goaltracker.GlobalClass.SwipeControllerActions
import com.prinera.goaltracker.GlobalClass.SwipeToDeleteCallback
import com.prinera.goaltracker.GoalRegistration.GoalRegistration
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper
import com.prinera.goaltracker.SqliteDatabase.Model.GoalDetails

import java.util.Calendar

/**
 * Screen that lists goals read through DatabaseHelper and is the entry point to the registration
 * and info screens.
 */
class GoalListScreen : AppCompatActivity() {
    private var navController: NavController? = null
    private var appBarConfiguration: AppBarConfiguration? = null

    var db: DatabaseHelper? = null
    var drawerLayout: DrawerLayout? = null

    private var navView: NavigationView? = null
    private var fab: FloatingActionButton? = null
    var recyclerview: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    var adapter: GoalDetailAdapter? = null
    /**
     * Set to this activity in initWidgets and later read with !!, so any code using it must run
     * after initWidgets.
     */
    var context: Context? = null

    /**
     * Kept as a field so the item decoration added at the end of onCreate can reach the controller
     * on every draw.
     */
    var swipeController: SwipeController? = null


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*Remove status bar*/
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The layout must be set before any findViewById call, both on the next line and inside
        // initWidgets.
        setContentView(R.layout.activity_goal_list)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Must come before the drawer toggle and before context!! below, since both need the
        // fields it sets; calling it later would throw a NullPointerException.
        initWidgets()


        /*Hamburger menu*/
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // With the indicator off, a tap on the toolbar icon no longer opens the drawer by itself,
        // so the listener below opens or closes it by hand.
        toggle.isDrawerIndicatorEnabled = false //this disable the animation


        toggle.setToolbarNavigationClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The !! throws if drawerLayout is null; an open drawer is closed and a closed one
                // is opened.
                when (drawerLayout?.isDrawerOpen(Gravity.START)!!) {
                    true -> drawerLayout?.closeDrawer(Gravity.START)
                    false -> drawerLayout?.openDrawer(Gravity.START)
                }
            }
        })

        toggle.setHomeAsUpIndicator(AppCompatResources.getDrawable(context!!, R.drawable.icon_menu))
        drawerLayout?.addDrawerListener(toggle) // keeps the toggle in sync with the drawer state
        // Aligns the toggle's icon with the drawer's current state, for example when the activity
        // is recreated with the drawer open.
        toggle.syncState()


        navView?.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Every menu choice closes the drawer first, then runs its own action.
                drawerLayout?.closeDrawers()


                when (item.itemId) {
                    R.id.nav_home -> {
                        supportActionBar?.setTitle(getString(R.string.str_goallist))
                        // Replaces this activity's intent and starts a fresh GoalListScreen with
                        // "fromslider" set to "false", so no sample goals are inserted for that
                        // launch.
                        intent = Intent(this@GoalListScreen, GoalListScreen::class.java)
                        intent.putExtra("fromslider", "false")
                        startActivity(intent)
                    }
                    R.id.nav_aboutus -> {
                        // About, terms and privacy each swap a fragment into rlMain and add the
                        // change to the back stack, so Back returns to the goal list.
                        val fragment = AboutusFragment()
                        val fragmentManager: FragmentManager = supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.replace(R.id.rlMain, fragment)
                        fragmentTransaction.commit()
                    }
                    R.id.nav_contactus -> {
                        // Opens a chooser of apps that can handle a mailto: address.
                        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "contact@mail.example"))
                        startActivity(Intent.createChooser(emailIntent, "Email:"))
                    }
                    R.id.nav_terms -> {
                        val fragment = TermsConditionFragment()
                        val fragmentManager: FragmentManager = supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.replace(R.id.rlMain, fragment)
                        fragmentTransaction.commit()
                    }
                    R.id.nav_privacy -> {
                        val fragment = PrivacyFragment()
                        val fragmentManager: FragmentManager = supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.replace(R.id.rlMain, fragment)
                        fragmentTransaction.commit()
                    }
                }
                // Returning true marks the tapped item as handled.
                return true
            }

        })


        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The floating button opens the goal registration screen on top of this one.
                intent = Intent(this@GoalListScreen, GoalRegistration::class.java)
                startActivity(intent)
            }

        })




        // Only the exact string "true" matches; a missing extra gives null, which compares false,
        // and each matching launch inserts three more rows.
        if (intent.getStringExtra("fromslider") == "true") {

            // insert sample goals dated today
            val calender = Calendar.getInstance()
            val date = StringBuilder()
            // Calendar months start at 0, so 1 is added; months below 10 get a leading zero but
            // days do not, e.g. 5 March 2021 gives MONTH 2, 2 + 1 = 3 < 10, so "5/03/2021", while
            // 15 November gives "15/11/2021".
            if ((calender.get(Calendar.MONTH)) + 1 < 10)
                date.append(calender.get(Calendar.DAY_OF_MONTH).toString() + "/").append("0" + (calender.get(Calendar.MONTH) + 1) + "/").append(calender.get(Calendar.YEAR).toString())
            else
                date.append(calender.get(Calendar.DAY_OF_MONTH).toString() + "/").append((calender.get(Calendar.MONTH) + 1).toString() + "/").append(calender.get(Calendar.YEAR).toString())

            // The three sample rows differ only in the second to fourth arguments; all take
            // today's date from above as the sixth argument and share the other fixed values.
            db?.insertNote("https://images.app.goo.gl/M8h5F74JgwnZwAxU9", "New Car", "I Love Seltos!", "Car", "1000000", date.toString(), "20/11/2020", "500000", "400000", "50")
            db?.insertNote("https://images.app.goo.gl/M8h5F74JgwnZwAxU9", "New Home", "3 BHK House", "Home", "1000000", date.toString(), "20/11/2020", "500000", "400000", "50")
            db?.insertNote("https://images.app.goo.gl/M8h5F74JgwnZwAxU9", "New Bike", "I Love Activa!", "Bike", "1000000", date.toString(), "20/11/2020", "500000", "400000", "50")

        }







        // A LinearLayoutManager lays the goal rows out in a single vertical column.
        linearLayoutManager = LinearLayoutManager(context)
        recyclerview?.layoutManager = linearLayoutManager

        // The adapter gets the rows db.allNotes returns at this moment; later database changes
        // only show once a new adapter is built from a fresh read.
        recyclerview?.adapter = GoalDetailAdapter(db?.allNotes, context!!)


        // SwipeController calls onRightClicked with the adapter position of the row, and a
        // confirmation dialog decides what happens to it.
        val swipeController = object : SwipeControllerActions() {
            override fun onRightClicked(position: Int) {
                val builder = AlertDialog.Builder(this@GoalListScreen)
                builder.setMessage(getString(R.string.str_deletegoal))
                // Yes finds the goal at this position in a fresh db.allNotes list, deletes it by
                // its id, then swaps in a new adapter over the shortened list.
                builder.setPositiveButton("Yes") { dialog, which ->
                    db?.deleteNote(db?.allNotes?.get(position)?.id.toString())
                    adapter?.removeItem(position)
                    if (recyclerview != null) {
                        val goaldetailsadapter = GoalDetailAdapter(db?.allNotes, this@GoalListScreen.context!!)
                        recyclerview!!.adapter = goaldetailsadapter
                    }
                }
                // No leaves the database unchanged, puts the row back at its old index, scrolls to
                // it, and then reloads the list from the database.
                builder.setNegativeButton("No") { dialog, which ->
                    val deletedItem: GoalDetails? = db?.allNotes?.get(position)
                    val deletedIndex = position
                    if (adapter != null) {
                        adapter!!.restoreItem(deletedItem!!, deletedIndex)
                    }
                    recyclerview?.scrollToPosition(deletedIndex)
                    adapter?.notifyDataSetChanged()
                    if (recyclerview != null) {
                        val goaldetailsadapter = GoalDetailAdapter(db?.allNotes, this@GoalListScreen.context!!)
                        recyclerview!!.adapter = goaldetailsadapter
                    }
                    dialog.dismiss()
                }
                builder.show()
            }
        }
        // Wraps the callbacks above in a SwipeController and keeps it in the field that the
        // decoration reads.
        this.swipeController = SwipeController(swipeController)

        val itemTouchhelper = ItemTouchHelper(this.swipeController!!)
        // The ItemTouchHelper sends swipe and drag events on the list to the controller.
        itemTouchhelper.attachToRecyclerView(recyclerview)

        // onDraw runs on each redraw of the list, so the controller can paint onto the canvas
        // beneath the rows.
        recyclerview?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                this@GoalListScreen.swipeController!!.onDraw(c)
            }
        })

    }


    /**
     * Builds a SwipeToDeleteCallback with the same confirm-then-reload flow, plus a Snackbar after
     * a confirmed delete.
     */
    private fun enableSwipeToDeleteAndUndo(): SwipeToDeleteCallback {
        return object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The item and its index are captured when the swipe happens, before the dialog
                // opens, so No can put the row back where it was.
                var deletedItem: GoalDetails? = db?.allNotes?.get(viewHolder.adapterPosition)
                val deletedIndex = viewHolder.adapterPosition


                val builder = AlertDialog.Builder(this@GoalListScreen)
                builder.setMessage(getString(R.string.str_deletegoal))
                // Yes reads viewHolder.adapterPosition again at tap time to find the row to
                // delete, then rebuilds the adapter.
                builder.setPositiveButton("Yes") { dialog, which ->
                    db?.deleteNote(db?.allNotes?.get(viewHolder.adapterPosition)?.id.toString())
                    adapter?.removeItem(viewHolder.adapterPosition)
                    if (recyclerview != null) {
                        val goaldetailsadapter = GoalDetailAdapter(db?.allNotes, this@GoalListScreen.context!!)
                        recyclerview!!.adapter = goaldetailsadapter
                    }

                    // The Snackbar is anchored to the drawer layout and shows its message for the
                    // long duration.
                    val snackbar = Snackbar.make(drawerLayout!!, "Item was removed from the list.", Snackbar.LENGTH_LONG)
                    snackbar.setActionTextColor(Color.YELLOW)
                    snackbar.show()

                }
                // No restores the captured item at its old index and reloads the list from the
                // database.
                builder.setNegativeButton("No") { dialog, which ->
                    if (adapter != null) {
                        adapter!!.restoreItem(deletedItem!!, deletedIndex)
                    }
                    recyclerview?.scrollToPosition(deletedIndex)
                    adapter?.notifyDataSetChanged();
                    if (recyclerview != null) {
                        val goaldetailsadapter = GoalDetailAdapter(db?.allNotes, this@GoalListScreen.context!!)
                        recyclerview!!.adapter = goaldetailsadapter
                    }
                    dialog.dismiss()
                }
                builder.show()

            }
        }

    }


    /**
     * Only delegates to the default, which first pops any fragment added from the drawer and
     * otherwise finishes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // invalidate only asks the list to redraw its current views; it does not query the
        // database again.
        recyclerview?.invalidate()
    }


    /**
     * drawerLayout uses a nullable cast, so a missing view gives null, while the other three casts
     * throw if their id is not found in the layout.
     */
    private fun initWidgets() {
        context = this
        // Opens the helper with the database name "goals_db" and version 1.
        db = DatabaseHelper(context!!, "goals_db", null, 1)



        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout?
        navView = findViewById<View>(R.id.nav_view) as NavigationView
        fab = findViewById<View>(R.id.fab) as FloatingActionButton
        recyclerview = findViewById<View>(R.id.recyclerview) as RecyclerView
    }

    /**
     * Adds the goal_list menu to the toolbar; returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.goal_list, menu)
        return true
    }

}
