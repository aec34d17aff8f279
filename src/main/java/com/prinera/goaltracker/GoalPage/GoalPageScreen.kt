/*
 * Shows one goal's details from string extras in the launching intent: image, title, description,
 * amounts, progress percent and the span between the start and end dates in years, months and
 * days. onCreate inflates the layout, binds every widget through initWidgets, parses both dates
 * with a dd/MM/yyyy pattern and then fills the labels. The Add Amount button forwards some of the
 * same extras to AddAmountScreen, renaming a few keys on the way.
 */
package com.prinera.goaltracker.GoalPage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.bumptech.glide.Glide
import com.prinera.goaltracker.AddAmount.AddAmountScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import de.hdodenhof.circleimageview.CircleImageView

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class GoalPageScreen : AppCompatActivity(){
    /**
     * Assigned in initWidgets with database name "goals_db" and version 1.
     */
    var db: DatabaseHelper? = null

    //Widgets
    var imgBack: ImageView? = null
    var lblGoalPage: TextView? = null
    var searchview: SearchView? = null
    var imgViewGoal: CircleImageView? = null
    var lblPercent: TextView? = null
    var lblGoalTitle: TextView? = null
    var lblGoalDesc: TextView? = null
    var lblRemaining: TextView? = null
    var lblGoal: TextView? = null
    var lblRemainingAmount: TextView? = null
    var lblGoalAmount: TextView? = null
    var btnAddAmount: Button? = null
    var lblGoalsTimeline: TextView? = null
    var lblYear: TextView? = null
    var lblYearvalue: TextView? = null
    var lblMonths: TextView? = null
    var lblMonthsvalue: TextView? = null
    var lblDays: TextView? = null
    var lblDaysvalue: TextView? = null
    var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Remove Notification bar
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //Remove title bar
        if (supportActionBar != null)
            supportActionBar?.hide()


        // The layout must be set before initWidgets runs, because findViewById finds nothing
        // before inflation and the non-null casts there would throw.
        setContentView(R.layout.activity_goalpage)
        initWidgets()

        // Every value arrives as a String, including amounts and progress, and amounts are shown
        // exactly as received.
        val id: String? = intent.getStringExtra("id")
        val img: String? = intent.getStringExtra("image")
        val goaltitle: String? = intent.getStringExtra("title")
        val goalDesc: String? = intent.getStringExtra("desc")
        val goalamount: String? = intent.getStringExtra("amount")
        val goalsavedamt: String? = intent.getStringExtra("savedamt")
        val goalremainingamt: String? = intent.getStringExtra("remainingamt")
        val goalprogress: String? = intent.getStringExtra("goalprogress")
        val goalstartdate: String? = intent.getStringExtra("goalstartdate")
        val goalenddate: String? = intent.getStringExtra("goalenddate")

        var formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
        // A string not in dd/MM/yyyy form makes parseDateTime throw, which ends onCreate; for
        // example, "05/03/2024" is read as 5 March.
        var goalstartdatetime: DateTime = formatter.parseDateTime(goalstartdate)
        var goalenddatetime: DateTime = formatter.parseDateTime(goalenddate)

        // Counts calendar days between the parsed dates, so a clock shift in the span changes
        // nothing; an end before the start gives a negative number.
        val numberOfDays = Days.daysBetween(goalstartdatetime, goalenddatetime).days

        lblDaysvalue?.text = numberOfDays.toString()

        // Period splits the span into fields (years, months, weeks, days) rather than totals. From
        // 01/01/2020 to 15/03/2021 this gives years 1 and months 2, while numberOfDays above shows
        // the full 439 days.
        val monthsBetween = Period(goalstartdatetime,goalenddatetime).months
        val yearsBetween = Period(goalstartdatetime,goalenddatetime).years

        lblMonthsvalue?.text = monthsBetween.toString()
        lblYearvalue?.text = yearsBetween.toString()

        getValues(goalstartdate,goalenddate)

        // let skips loading when the view was not bound; the app icon is shown until Glide
        // finishes loading img.
        imgViewGoal?.let {
            Glide
                .with(this).load(img).placeholder(R.drawable.app_icon).into(it)
        }

        lblGoalTitle?.text = goaltitle
        lblGoalDesc?.text = goalDesc
        lblRemainingAmount?.text = goalremainingamt
        lblGoalAmount?.text = goalamount
        lblPercent?.text = "$goalprogress%"
        // Integer.parseInt throws NumberFormatException when goalprogress is null or not a whole
        // number such as "42.5", so the percent label can be set just before the screen fails.
        progressBar?.progress = Integer.parseInt(goalprogress)

        //For Back navigation
        imgBack!!.setOnClickListener {
            // Closes this screen and returns to the activity beneath it in the back stack.
            finish()
        }

        //For button "Add Amount"
        btnAddAmount!!.setOnClickListener {
            // This replaces the activity's own intent property, so reading intent later returns
            // this outgoing Intent. The receiver gets the keys goalamount and goalsavedamt instead
            // of amount and savedamt, and title, description and dates are not passed on.
            intent = Intent(this, AddAmountScreen::class.java)
            intent.putExtra("id",id)
            intent.putExtra("image", img)
            intent.putExtra("goalamount", goalamount)
            intent.putExtra("goalsavedamt", goalsavedamt)
            intent.putExtra("remainingamt", goalremainingamt)
            intent.putExtra("goalprogress", goalprogress)
            startActivity(intent)
        }

    }

    private fun getValues(
        goalstartdate: String?,
        goalenddate: String?
    ) {
    }

    /**
     * Each lookup is cast with as, so an id missing from activity_goalpage or bound to a different
     * view type throws here.
     */
    private fun initWidgets() {
        db = DatabaseHelper(this, "goals_db", null, 1)
        imgBack = findViewById<View>(R.id.imgBack) as ImageView
        lblGoalPage = findViewById<View>(R.id.lblGoalPage) as TextView
        searchview = findViewById<View>(R.id.searchview) as SearchView
        imgViewGoal = findViewById<View>(R.id.imgViewGoal) as CircleImageView
        lblPercent = findViewById<View>(R.id.lblPercent) as TextView
        lblGoalTitle = findViewById<View>(R.id.lblGoalTitle) as TextView
        lblGoalDesc = findViewById<View>(R.id.lblDesc) as TextView
        lblRemaining = findViewById<View>(R.id.lblRemaining) as TextView
        lblGoal = findViewById<View>(R.id.lblGoal) as TextView
        lblRemainingAmount = findViewById<View>(R.id.lblRemainingAmount) as TextView
        lblGoalAmount = findViewById<View>(R.id.lblAmount) as TextView
        btnAddAmount = findViewById<View>(R.id.btnAddAmount) as Button
        lblGoalsTimeline = findViewById<View>(R.id.lblGoalsTimeline) as TextView
        lblYear = findViewById<View>(R.id.lblYear) as TextView
        lblYearvalue = findViewById<View>(R.id.lblYearvalue) as TextView
        lblMonths = findViewById<View>(R.id.lblMonths) as TextView
        lblMonthsvalue = findViewById<View>(R.id.lblMonthsvalue) as TextView
        lblDays = findViewById<View>(R.id.lblDays) as TextView
        lblDaysvalue = findViewById<View>(R.id.lblDaysvalue) as TextView
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar
    }
}
