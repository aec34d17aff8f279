/*
 * Shows one goal's saved amount, remaining amount and progress, lets the user add to the saved
 * amount, and writes the new totals back to the goals database. onCreate reads the goal's values
 * from the launching intent as strings, fills the views and progress bar, and wires the listeners.
 * initWidgets must run first, because every setText call and listener goes through the view fields
 * it assigns. Pressing Enter or Done in the add field only recomputes the totals on screen. The
 * update button then passes those displayed values and progressval to the database helper and, on
 * a result of 1, opens the goal list.
 */
package com.prinera.goaltracker.AddAmount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.bumptech.glide.Glide
import com.prinera.goaltracker.GoalList.GoalListScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.DatabaseHelper

import de.hdodenhof.circleimageview.CircleImageView

class AddAmountScreen : AppCompatActivity() {
    var db:DatabaseHelper?=null
    var imgBack:ImageView?=null
    var lblGoalPage:TextView?=null
    var lblPercent:TextView?=null
    var imgViewGoal:CircleImageView?=null
    var lblAmountSaved:TextView?=null
    var lblAmountSavedVal:EditText?=null
    var lblRemainingTitle:TextView?=null
    var txtRemainingVal:EditText?=null
    var lblAddGoalTitle:TextView?=null
    var txtAddgoalVal:EditText?=null
    var btnCancel:Button?=null
    var btnUpdateAmount:Button?=null
    var searchview:SearchView?=null
    var progressBar: ProgressBar?=null
    /**
     * The intent values are kept as strings; id selects the row that updateNote changes.
     */
    var id:String?=null
    var image:String?=null
    var goalamount:String?=null
    var savedamt:String?=null
    var remainingamt:String?=null
    /**
     * goalprogress is the whole-number percent from the intent, while progressval is set only by
     * the editor listener after a valid addition.
     */
    var goalprogress:String?=null
    var progressval:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        setContentView(R.layout.activity_addamount)
        initWidgets()
        id = intent.getStringExtra("id")
        image = intent.getStringExtra("image")
        goalamount = intent.getStringExtra("goalamount")
        savedamt = intent.getStringExtra("goalsavedamt")
        remainingamt = intent.getStringExtra("remainingamt")
        goalprogress = intent.getStringExtra("goalprogress")
        // A remaining value of "0" is shown as the full goal amount instead; equals on a null
        // String returns false, so a missing extra takes the else branch.
        if (remainingamt.equals("0")){
            txtRemainingVal?.setText(goalamount)
        }else{
            txtRemainingVal?.setText(remainingamt)
        }
        lblAmountSavedVal?.setText(savedamt)
        if (goalprogress.equals("0")){
            lblPercent?.setText("0%")
            progressBar?.progress = 0
        }else{
            lblPercent?.setText("${goalprogress}%")
            // toInt throws NumberFormatException if goalprogress is not plain integer text, such
            // as "45.5".
            progressBar?.progress = goalprogress?.toInt()!! // amount of progress now
        }

        btnCancel!!.setOnClickListener {
            finish()
        }
        imgBack!!.setOnClickListener {
            finish()
        }
        // Glide shows app_icon until the image string has loaded into the circular view.
        imgViewGoal?.let {
            Glide.with(this).load(image)
                .placeholder(R.drawable.app_icon)
                .into(it)
        }
        txtAddgoalVal?.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                // currentFocus can be null, and the !! would then throw; the try swallows that so
                // the amount is still processed.
                try {
                    val manager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(
                        currentFocus!!.windowToken, 0
                    )
                } catch (e: Exception) {
                }
                val getremaing = txtRemainingVal?.text.toString()
                val getaddamt = txtAddgoalVal?.text.toString()
                // amounts are compared as numbers, not as text
                if (getaddamt.toIntOrNull() != null && getremaing.toIntOrNull() != null && getaddamt.toInt() <= getremaing.toInt()){
                    btnUpdateAmount?.setEnabled(true)
                    // Example: remaining 700 and an added 200 leave 500 remaining, and a saved
                    // amount of 300 becomes 500.
                    val remaing = getremaing.toInt() - getaddamt.toInt()
                    txtRemainingVal?.setText(remaing.toString())
                    // A saved value of "0" is replaced by the added amount, and any other value is
                    // parsed and summed, so non-numeric saved text would throw here.
                    if (lblAmountSavedVal?.text.toString() == "0"){
                        lblAmountSavedVal?.setText(getaddamt.toInt().toString())
                    }else{
                        val savedamt = lblAmountSavedVal?.text.toString().toInt() + getaddamt.toInt()
                        lblAmountSavedVal?.setText(savedamt.toString())
                    }
                    if (lblAmountSavedVal?.text.toString() != "0"){
                        // Integer division truncates the percent: saved 333 of a goal of 1000
                        // gives 33300 / 1000 = 33.
                        val progress = lblAmountSavedVal?.text.toString().toInt() * 100 / goalamount.toString().toInt()
                        progressval = progress.toString()
                    }else{
                        progressval = "0"
                    }
                }else{
                    Toast.makeText(this,"Goal Amount Should be equal to remaining amount!",Toast.LENGTH_SHORT).show()
                }
                // Returning true consumes the action, so the editor does no default handling for
                // Enter or Done.
                return@OnEditorActionListener true
            }
            false
        })
        btnUpdateAmount!!.setOnClickListener {
            // The fields' current text is written as is, so the database receives exactly what the
            // screen shows.
            val responseID = db?.updateNote(id,lblAmountSavedVal?.text.toString(),txtRemainingVal?.text.toString(),progressval!!)
            if (responseID == 1){
                Toast.makeText(this,"Record Update Successfully!",Toast.LENGTH_SHORT).show()
                val intent = Intent(this, GoalListScreen::class.java)
                // setIntent makes the new intent this activity's own, so the putExtra through
                // getIntent adds fromslider to the same object that is started next.
                setIntent(intent)
                getIntent().putExtra("fromslider", "false")
                startActivity(intent)
            }else{
                Toast.makeText(this,"Failed to update record!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initWidgets() {
        // The helper is opened on the "goals_db" database with version 1 and a null cursor
        // factory.
        db = DatabaseHelper(this, "goals_db", null, 1)
        imgBack = findViewById(R.id.imgBack) as ImageView
        lblGoalPage = findViewById(R.id.lblGoalPage) as TextView
        lblPercent = findViewById(R.id.lblPercent) as TextView
        searchview= findViewById(R.id.searchview) as SearchView
        imgViewGoal = findViewById(R.id.imgViewGoal) as CircleImageView
        lblAmountSaved = findViewById(R.id.lblAmountSaved) as TextView
        lblAmountSavedVal = findViewById(R.id.lblAmountSavedVal) as EditText
        lblRemainingTitle = findViewById(R.id.lblRemainingTitle) as TextView
        txtRemainingVal = findViewById(R.id.txtRemainingVal) as EditText
        lblAddGoalTitle = findViewById(R.id.lblAddGoalTitle) as TextView
        txtAddgoalVal = findViewById(R.id.txtAddGoalVal) as EditText
        btnCancel = findViewById(R.id.btnCancel) as Button
        btnUpdateAmount = findViewById(R.id.btnUpdateAmount) as Button
        progressBar = findViewById(R.id.progressBar) as ProgressBar
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
